/*
 * Holds screen-layout settings (colors, texts, font sizes and weights, image names, frames, insets
 * and dialog flags) in one mutable object, and builds that object from a loosely typed key/value
 * map. parseConfig is the only public entry point. It starts from a default instance and, for each
 * key whose value is present and non-null, casts that value and writes the matching property.
 * Nested frame and inset maps go to parseFrame and parseEdgeInsets. Keys that are absent or map to
 * null keep the constructor defaults. equals, hashCode and toString are written by hand over the
 * same property list, so all four members must be changed together when a property is added or
 * removed.
 */
package unnamed

import android.graphics.Color
import android.graphics.Rect
import android.util.Log

/**
 * Every constructor parameter is a var with a default, so CfSsoUIConfig() is already a complete
 * instance that parseConfig then mutates field by field. Nullable properties use null to mean not
 * set. The non-null ones have concrete defaults instead: every font weight is 0.4,
 * alertBlurViewColor is black at alpha 0.5, contentViewColor is white at alpha 1.0, and
 * numberColor is black. isLogoHidden and the three dialog flags are Boolean? rather than Boolean,
 * so an unset value stays distinct from false. As a plain class, not a data class, it gets no
 * generated copy, equals or hashCode.
 */
class CfSsoUIConfig(
    var frame: Rect? = null,
    var isNavHidden: Boolean = false,
    var navColor: Int? = null,
    var navTitle: String? = null,
    var navTitleColor: Int? = null,
    var navTitleFontSize: Double? = null,
    var navTitleFontWeight: Double = .4,
    var navBackImage: String? = null,
    var navBackImageFrame: Rect? = null,
    var navTitleFrame: Rect? = null,

    var backgroundColor: Int? = null,
    var backgroundImage: String? = null,
    var backgroundImageContentMode: Int? = null,

    var alertBlurViewColor: Int = Color.BLACK,
    var alertBlurViewAlpha: Double = 0.5,
    var contentViewColor: Int = Color.WHITE,
    var contentViewAlpha: Double = 1.0,
    var alertCornerRadiusArray: List<Double>? = null,
    var alertTitleBarColor: Int? = null,
    var isAlertTitleHidden: Boolean = false,
    var alertTitle: String? = null,
    var alertTitleColor: Int? = null,
    var alertTitleFontSize: Double? = null,
    var alertTitleFontWeight: Double = .4,
    var alertCloseImage: String? = null,
    var isAlertCloseItemHidden: Boolean = false,
    var alertTitleBarHeight: Double? = null,
    var alertTitleFrame: Rect? = null,
    var alertCloseItemFrame: Rect? = null,

    var logoImage: String? = null,
    var isLogoHidden: Boolean? = null,
    var logoImageFrame: Rect? = null,


    //slogan
    var slogan: String? = null,
    var sloganColor: Int? = null,
    var sloganFontSize: Double? = null,
    var sloganFontWeight: Double = .4,
    var isSloganHidden: Boolean = false,
    var sloganFrame: Rect? = null,

    var numberColor: Int = Color.BLACK,
    var numberFontSize: Double? = null,
    var numberFontWeight: Double = .4,
    var numberFrame: Rect? = null,
    //登录按钮
    var loginBtnText: String? = null,
    var loginBtnTextColor: Int? = null,
    var loginBtnTextFontSize: Double? = null,
    var loginBtnTextFontWeight: Double = .4,
    var loginBtnBgImgs: List<String>? = null,
    var loginBtnFrame: Rect? = null,

    var checkBoxImgs: List<String>? = null,
    var checkBoxImageEdgeInsets: EdgeInsets? = null,
    var isCheckBoxChecked: Boolean = false,
    var isCheckBoxHidden: Boolean = false,
    var checkBoxWH: Double? = null,
    var checkBoxVerticalCenter: Boolean = false,

    //协议
    var privacyOne: List<String>? = null,
    var privacyTwo: List<String>? = null,
    var privacyThree: List<String>? = null,
    var privacyConnectTexts: List<String>? = null,
    var privacyColor: Int? = null,

    var privacyOperatorColor: Int? = null,
    var privacyOneColor: Int? = null,
    var privacyTwoColor: Int? = null,
    var privacyThreeColor: Int? = null,

    var privacyPreText: String? = null,
    var privacySufText: String? = null,

    var privacyOperatorPreText: String? = null,
    var privacyOperatorSufText: String? = null,
    var privacyOperatorIndex: Int? = null,

    var privacyFontSize: Double? = null,
    var privacyFontWeight: Double = .4,
    var privacyLineSpaceDp: Double? = null,
    var privacyOperatorUnderline: Boolean = false,
    var expandAuthPageCheckedScope: Boolean = false,
    var privacyFrame: Rect? = null,


    var changeBtnTitle: String? = null,
    var changeBtnColor: Int? = null,
    var changeBtnFontSize: Double? = null,
    var changeBtnFontWeight: Double = .4,
    var isChangeBtnHidden: Boolean = false,
    var changeBtnFrame: Rect? = null,

    var privacyNavColor: Int? = null,
    var privacyNavTitleFontSize: Double? = null,
    var privacyNavTitleFontWeight: Double = .4,
    var privacyNavTitleColor: Int? = null,
    var privacyNavBackImage: String? = null,

    //是否以弹窗模式展示授权页
    var useDialog: Boolean? = null,
    //是否是底部弹窗模式
    var dialogBottomStyle: Boolean? = null,
    //是否点击蒙层关闭弹窗
    var maskCloseDialog: Boolean? = null,

) {
    // Walks every property in constructor order and returns false at the first difference. A
    // property added to the class but left out of this chain would be ignored by equality while
    // still affecting the hash only if added there.
    override fun equals(other: Any?): Boolean {
        // The same reference skips the whole field walk.
        if (this === other) return true
        // Rejects null and any object that is not a CfSsoUIConfig.
        if (other !is CfSsoUIConfig) return false

        // Rect, String, List and boxed Int or Boolean properties compare by value through equals;
        // two Rects match when all four edges match.
        if (frame != other.frame) return false
        if (isNavHidden != other.isNavHidden) return false
        if (navColor != other.navColor) return false
        if (navTitle != other.navTitle) return false
        if (navTitleColor != other.navTitleColor) return false
        if (navTitleFontSize != other.navTitleFontSize) return false
        // Non-null Double properties use compareTo instead of ==. compareTo treats NaN as equal to
        // itself and -0.0 as different from 0.0, the same rule Double.hashCode follows, so equal
        // objects keep equal hashes.
        if (navTitleFontWeight.compareTo(other.navTitleFontWeight) != 0) return false
        if (navBackImage != other.navBackImage) return false
        if (navBackImageFrame != other.navBackImageFrame) return false
        if (navTitleFrame != other.navTitleFrame) return false
        //=========================
        if (backgroundColor != other.backgroundColor) return false
        if (backgroundImage != other.backgroundImage) return false
        if (backgroundImageContentMode != other.backgroundImageContentMode) return false
        //=========================
        if (alertBlurViewColor != other.alertBlurViewColor) return false
        // No tolerance is applied, so alphas of 0.5 and 0.5000001 make two configs unequal.
        if (alertBlurViewAlpha.compareTo(other.alertBlurViewAlpha) != 0) return false
        if (contentViewColor != other.contentViewColor) return false
        if (contentViewAlpha.compareTo(other.contentViewAlpha) != 0) return false
        // List equality goes element by element and order counts: [8.0, 8.0, 0.0, 0.0] differs
        // from [0.0, 0.0, 8.0, 8.0].
        if (alertCornerRadiusArray != other.alertCornerRadiusArray) return false
        if (alertTitleBarColor != other.alertTitleBarColor) return false
        if (isAlertTitleHidden != other.isAlertTitleHidden) return false
        if (alertTitle != other.alertTitle) return false
        if (alertTitleColor != other.alertTitleColor) return false
        if (alertTitleFontSize != other.alertTitleFontSize) return false
        if (alertTitleFontWeight.compareTo(other.alertTitleFontWeight) != 0) return false
        if (alertCloseImage != other.alertCloseImage) return false
        if (isAlertCloseItemHidden != other.isAlertCloseItemHidden) return false
        if (alertTitleBarHeight != other.alertTitleBarHeight) return false
        if (alertTitleFrame != other.alertTitleFrame) return false
        if (alertCloseItemFrame != other.alertCloseItemFrame) return false
//=========================
        if (logoImage != other.logoImage) return false
        // A null isLogoHidden and an explicit false are different values here.
        if (isLogoHidden != other.isLogoHidden) return false
        if (logoImageFrame != other.logoImageFrame) return false
        //=========================

        if (slogan != other.slogan) return false
        if (sloganColor != other.sloganColor) return false
        if (sloganFontSize != other.sloganFontSize) return false
        if (sloganFontWeight.compareTo(other.sloganFontWeight) != 0) return false
        if (isSloganHidden != other.isSloganHidden) return false
        if (sloganFrame != other.sloganFrame) return false
        //=========================
        if (numberColor != other.numberColor) return false
        if (numberFontSize != other.numberFontSize) return false
        if (numberFontWeight.compareTo(other.numberFontWeight) != 0) return false
        if (numberFrame != other.numberFrame) return false
        //=========================
        if (loginBtnText != other.loginBtnText) return false
        if (loginBtnTextColor != other.loginBtnTextColor) return false
        if (loginBtnTextFontSize != other.loginBtnTextFontSize) return false
        if (loginBtnTextFontWeight.compareTo(other.loginBtnTextFontWeight) != 0) return false
        // Two image lists with the same names in a different order are unequal.
        if (loginBtnBgImgs != other.loginBtnBgImgs) return false
        if (loginBtnFrame != other.loginBtnFrame) return false
        //=========================
        if (checkBoxImgs != other.checkBoxImgs) return false
        // EdgeInsets has its own equals below, so two separately parsed insets with the same four
        // numbers compare equal.
        if (checkBoxImageEdgeInsets != other.checkBoxImageEdgeInsets) return false
        if (isCheckBoxChecked != other.isCheckBoxChecked) return false
        if (isCheckBoxHidden != other.isCheckBoxHidden) return false
        if (checkBoxWH != other.checkBoxWH) return false
        if (checkBoxVerticalCenter != other.checkBoxVerticalCenter) return false
        //=========================
        if (privacyOne != other.privacyOne) return false
        if (privacyTwo != other.privacyTwo) return false
        if (privacyThree != other.privacyThree) return false
        if (privacyConnectTexts != other.privacyConnectTexts) return false
        if (privacyColor != other.privacyColor) return false
        if (privacyOperatorColor != other.privacyOperatorColor) return false
        if (privacyOneColor != other.privacyOneColor) return false
        if (privacyTwoColor != other.privacyTwoColor) return false
        if (privacyThreeColor != other.privacyThreeColor) return false
        if (privacyPreText != other.privacyPreText) return false
        if (privacySufText != other.privacySufText) return false
        if (privacyOperatorPreText != other.privacyOperatorPreText) return false
        if (privacyOperatorSufText != other.privacyOperatorSufText) return false
        // Compared as Int?, so a null index differs from index 0.
        if (privacyOperatorIndex != other.privacyOperatorIndex) return false
        if (privacyFontSize != other.privacyFontSize) return false
        if (privacyFontWeight.compareTo(other.privacyFontWeight) != 0) return false
        if (privacyLineSpaceDp != other.privacyLineSpaceDp) return false
        if (privacyOperatorUnderline != other.privacyOperatorUnderline) return false
        if (expandAuthPageCheckedScope != other.expandAuthPageCheckedScope) return false
        if (privacyFrame != other.privacyFrame) return false
        //=========================
        if (changeBtnTitle != other.changeBtnTitle) return false
        if (changeBtnColor != other.changeBtnColor) return false
        if (changeBtnFontSize != other.changeBtnFontSize) return false
        if (changeBtnFontWeight.compareTo(other.changeBtnFontWeight) != 0) return false
        if (isChangeBtnHidden != other.isChangeBtnHidden) return false
        if (changeBtnFrame != other.changeBtnFrame) return false
        //=========================
        if (privacyNavColor != other.privacyNavColor) return false
        if (privacyNavTitleFontSize != other.privacyNavTitleFontSize) return false
        if (privacyNavTitleFontWeight.compareTo(other.privacyNavTitleFontWeight) != 0) return false
        if (privacyNavTitleColor != other.privacyNavTitleColor) return false
        if (privacyNavBackImage != other.privacyNavBackImage) return false

        // null, true and false are three distinct values, so an unset dialog flag never equals an
        // explicit false.
        if (useDialog != other.useDialog) return false
        if (dialogBottomStyle != other.dialogBottomStyle) return false
        if (maskCloseDialog != other.maskCloseDialog) return false
        // Reached only when no property differed.
        return true
    }

    // Folds each property into a running value with the multiply-by-31 step, in the same order as
    // equals, using 0 for null. Worked start: a null frame gives 0, and isNavHidden false adds
    // Boolean hashCode 1237, so 31*0+1237 = 1237. A null navColor then gives 31*1237+0 = 38347.
    // Int overflow just wraps, which is harmless for a hash.
    override fun hashCode(): Int {
        var result = frame?.hashCode() ?: 0
        result = 31 * result + isNavHidden.hashCode()
        // An Int? color contributes its own value, which is what Int.hashCode returns. A null
        // color and a color of 0 therefore hash alike, while equals still tells them apart.
        result = 31 * result + (navColor ?: 0)
        result = 31 * result + (navTitle?.hashCode() ?: 0)
        result = 31 * result + (navTitleColor ?: 0)
        result = 31 * result + (navTitleFontSize?.hashCode() ?: 0)
        result = 31 * result + navTitleFontWeight.hashCode()
        result = 31 * result + (navBackImage?.hashCode() ?: 0)
        result = 31 * result + (navBackImageFrame?.hashCode() ?: 0)
        result = 31 * result + (navTitleFrame?.hashCode() ?: 0)

        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundImage?.hashCode() ?: 0)
        result = 31 * result + (backgroundImageContentMode?.hashCode() ?: 0)
        //=======================
        result = 31 * result + alertBlurViewColor.hashCode()
        // Double.hashCode comes from the bit pattern, which agrees with the compareTo comparison
        // used in equals.
        result = 31 * result + alertBlurViewAlpha.hashCode()
        result = 31 * result + contentViewColor.hashCode()
        result = 31 * result + contentViewAlpha.hashCode()
        result = 31 * result + (alertCornerRadiusArray?.hashCode() ?: 0)
        result = 31 * result + (alertTitleBarColor?.hashCode() ?: 0)
        result = 31 * result + isAlertTitleHidden.hashCode()
        result = 31 * result + (alertTitle?.hashCode() ?: 0)
        result = 31 * result + (alertTitleColor?.hashCode() ?: 0)
        result = 31 * result + (alertTitleFontSize?.hashCode() ?: 0)
        result = 31 * result + (alertTitleFontWeight.hashCode())
        result = 31 * result + (alertCloseImage?.hashCode() ?: 0)
        result = 31 * result + (isAlertCloseItemHidden.hashCode())
        result = 31 * result + (alertTitleBarHeight?.hashCode() ?: 0)
        result = 31 * result + (alertTitleFrame?.hashCode() ?: 0)
        result = 31 * result + (alertCloseItemFrame?.hashCode() ?: 0)
//=========================
        result = 31 * result + (logoImage?.hashCode() ?: 0)
        // A null flag contributes 0, while false contributes 1237 and true 1231, so unset and
        // false hash differently.
        result = 31 * result + (isLogoHidden?.hashCode() ?: 0)
        result = 31 * result + (logoImageFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (slogan?.hashCode() ?: 0)
        result = 31 * result + (sloganColor?.hashCode() ?: 0)
        result = 31 * result + (sloganFontSize?.hashCode() ?: 0)
        result = 31 * result + (sloganFontWeight.hashCode())
        result = 31 * result + (isSloganHidden.hashCode())
        result = 31 * result + (sloganFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (numberColor.hashCode())
        result = 31 * result + (numberFontSize?.hashCode() ?: 0)
        result = 31 * result + (numberFontWeight.hashCode())
        result = 31 * result + (numberFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (loginBtnText?.hashCode() ?: 0)
        result = 31 * result + (loginBtnTextColor?.hashCode() ?: 0)
        result = 31 * result + (loginBtnTextFontSize?.hashCode() ?: 0)
        result = 31 * result + (loginBtnTextFontWeight.hashCode())
        result = 31 * result + (loginBtnBgImgs?.hashCode() ?: 0)
        result = 31 * result + (loginBtnFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (checkBoxImgs?.hashCode() ?: 0)
        // Relies on EdgeInsets.hashCode below, so equal insets give equal contributions.
        result = 31 * result + (checkBoxImageEdgeInsets?.hashCode() ?: 0)
        result = 31 * result + (isCheckBoxChecked.hashCode())
        result = 31 * result + (isCheckBoxHidden.hashCode())
        result = 31 * result + (checkBoxWH?.hashCode() ?: 0)
        result = 31 * result + (checkBoxVerticalCenter.hashCode())
        //=========================
        result = 31 * result + (privacyOne?.hashCode() ?: 0)
        result = 31 * result + (privacyTwo?.hashCode() ?: 0)
        result = 31 * result + (privacyThree?.hashCode() ?: 0)
        result = 31 * result + (privacyConnectTexts?.hashCode() ?: 0)
        result = 31 * result + (privacyColor?.hashCode() ?: 0)
        result = 31 * result + (privacyOperatorColor?.hashCode() ?: 0)
        result = 31 * result + (privacyOneColor?.hashCode() ?: 0)
        result = 31 * result + (privacyTwoColor?.hashCode() ?: 0)
        result = 31 * result + (privacyThreeColor?.hashCode() ?: 0)
        result = 31 * result + (privacyPreText?.hashCode() ?: 0)
        result = 31 * result + (privacySufText?.hashCode() ?: 0)
        result = 31 * result + (privacyOperatorPreText?.hashCode() ?: 0)
        result = 31 * result + (privacyOperatorSufText?.hashCode() ?: 0)
        result = 31 * result + (privacyOperatorIndex?.hashCode() ?: 0)
        result = 31 * result + (privacyFontSize?.hashCode() ?: 0)
        result = 31 * result + (privacyFontWeight.hashCode())
        result = 31 * result + (privacyLineSpaceDp?.hashCode() ?: 0)
        result = 31 * result + (privacyOperatorUnderline.hashCode())
        result = 31 * result + (expandAuthPageCheckedScope.hashCode())
        result = 31 * result + (privacyFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (changeBtnTitle?.hashCode() ?: 0)
        result = 31 * result + (changeBtnColor?.hashCode() ?: 0)
        result = 31 * result + (changeBtnFontSize?.hashCode() ?: 0)
        result = 31 * result + (changeBtnFontWeight.hashCode())
        result = 31 * result + (isChangeBtnHidden.hashCode())
        result = 31 * result + (changeBtnFrame?.hashCode() ?: 0)
        //=========================
        result = 31 * result + (privacyNavColor?.hashCode() ?: 0)
        result = 31 * result + (privacyNavTitleFontSize?.hashCode() ?: 0)
        result = 31 * result + (privacyNavTitleFontWeight.hashCode())
        result = 31 * result + (privacyNavTitleColor?.hashCode() ?: 0)
        result = 31 * result + (privacyNavBackImage?.hashCode() ?: 0)
        //==
        result = 31 * result + (useDialog?.hashCode() ?: 0)
        result = 31 * result + (dialogBottomStyle?.hashCode() ?: 0)
        result = 31 * result + (maskCloseDialog?.hashCode() ?: 0)

        // Equal configs always reach the same value because every step mirrors a check in equals.
        return result
    }

    // Prints every property as name=value in declaration order. Rect, List and EdgeInsets values
    // print through their own toString. Texts and image names appear verbatim, with nothing
    // shortened or masked.
    override fun toString(): String {
        return "CfSsoUIConfig(frame=$frame, isNavHidden=$isNavHidden, navColor=$navColor, navTitle=$navTitle, navTitleColor=$navTitleColor, navTitleFontSize=$navTitleFontSize, navTitleFontWeight=$navTitleFontWeight, navBackImage=$navBackImage, navBackImageFrame=$navBackImageFrame, navTitleFrame=$navTitleFrame, backgroundColor=$backgroundColor, backgroundImage=$backgroundImage, backgroundImageContentMode=$backgroundImageContentMode, alertBlurViewColor=$alertBlurViewColor, alertBlurViewAlpha=$alertBlurViewAlpha, contentViewColor=$contentViewColor, contentViewAlpha=$contentViewAlpha, alertCornerRadiusArray=$alertCornerRadiusArray, alertTitleBarColor=$alertTitleBarColor, isAlertTitleHidden=$isAlertTitleHidden, alertTitle=$alertTitle, alertTitleColor=$alertTitleColor, alertTitleFontSize=$alertTitleFontSize, alertTitleFontWeight=$alertTitleFontWeight, alertCloseImage=$alertCloseImage, isAlertCloseItemHidden=$isAlertCloseItemHidden, alertTitleBarHeight=$alertTitleBarHeight, alertTitleFrame=$alertTitleFrame, alertCloseItemFrame=$alertCloseItemFrame, logoImage=$logoImage, isLogoHidden=$isLogoHidden, logoImageFrame=$logoImageFrame, slogan=$slogan, sloganColor=$sloganColor, sloganFontSize=$sloganFontSize, sloganFontWeight=$sloganFontWeight, isSloganHidden=$isSloganHidden, sloganFrame=$sloganFrame, numberColor=$numberColor, numberFontSize=$numberFontSize, numberFontWeight=$numberFontWeight, numberFrame=$numberFrame, loginBtnText=$loginBtnText, loginBtnTextColor=$loginBtnTextColor, loginBtnTextFontSize=$loginBtnTextFontSize, loginBtnTextFontWeight=$loginBtnTextFontWeight, loginBtnBgImgs=$loginBtnBgImgs, loginBtnFrame=$loginBtnFrame, checkBoxImgs=$checkBoxImgs, checkBoxImageEdgeInsets=$checkBoxImageEdgeInsets, isCheckBoxChecked=$isCheckBoxChecked, isCheckBoxHidden=$isCheckBoxHidden, checkBoxWH=$checkBoxWH, checkBoxVerticalCenter=$checkBoxVerticalCenter, privacyOne=$privacyOne, privacyTwo=$privacyTwo, privacyThree=$privacyThree, privacyConnectTexts=$privacyConnectTexts, privacyColor=$privacyColor, privacyOperatorColor=$privacyOperatorColor, privacyOneColor=$privacyOneColor, privacyTwoColor=$privacyTwoColor, privacyThreeColor=$privacyThreeColor, privacyPreText=$privacyPreText, privacySufText=$privacySufText, privacyOperatorPreText=$privacyOperatorPreText, privacyOperatorSufText=$privacyOperatorSufText, privacyOperatorIndex=$privacyOperatorIndex, privacyFontSize=$privacyFontSize, privacyFontWeight=$privacyFontWeight, privacyLineSpaceDp=$privacyLineSpaceDp, privacyOperatorUnderline=$privacyOperatorUnderline, expandAuthPageCheckedScope=$expandAuthPageCheckedScope, privacyFrame=$privacyFrame, changeBtnTitle=$changeBtnTitle, changeBtnColor=$changeBtnColor, changeBtnFontSize=$changeBtnFontSize, changeBtnFontWeight=$changeBtnFontWeight, isChangeBtnHidden=$isChangeBtnHidden, changeBtnFrame=$changeBtnFrame, privacyNavColor=$privacyNavColor, privacyNavTitleFontSize=$privacyNavTitleFontSize, privacyNavTitleFontWeight=$privacyNavTitleFontWeight, privacyNavTitleColor=$privacyNavTitleColor, privacyNavBackImage=$privacyNavBackImage, useDialog=$useDialog, dialogBottomStyle=$dialogBottomStyle, maskCloseDialog=$maskCloseDialog)"
    }

    // Four padding amounts stored exactly as given, with no unit conversion and no range check.
    // The values are private, so outside this class they can only be seen through toString or
    // compared through equals and hashCode.
    class EdgeInsets(
        private val left: Double,
        private val top: Double,
        private val right: Double,
        private val bottom: Double
    ) {
        /**
         * All four sides are compared with compareTo, so NaN matches NaN and 0.0 differs from
         * -0.0, consistent with the Double hashes below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EdgeInsets) return false
            if (left.compareTo(other.left) != 0) return false
            if (top.compareTo(other.top) != 0) return false
            if (right.compareTo(other.right) != 0) return false
            if (bottom.compareTo(other.bottom) != 0) return false
            return true
        }

        /**
         * Combines left, top, right and bottom in that order, so the position of each value
         * affects the result.
         */
        override fun hashCode(): Int {
            var result = left.hashCode()
            result = 31 * result + top.hashCode()
            result = 31 * result + right.hashCode()
            result = 31 * result + bottom.hashCode()
            return result
        }

        override fun toString(): String {
            return "EdgeInsets(left=$left, top=$top, right=$right, bottom=$bottom)"
        }
    }

    // Holds the map-to-object conversion; the two helpers are private, and only parseConfig can be
    // called from outside.
    companion object {
        /**
         * Turns a map with left, top, right and bottom entries into EdgeInsets, or returns null
         * for a null map. Each entry must be present and already a Double. The casts do not
         * convert, so a missing key or an Integer value such as 4 instead of 4.0 throws instead of
         * defaulting.
         */
        private fun parseEdgeInsets(map: Map<String, Any>?): EdgeInsets? {
            val map = map
            return if (map != null) {
                val left = map["left"] as Double
                val top = map["top"] as Double
                val right = map["right"] as Double
                val bottom = map["bottom"] as Double
                // Passed in constructor order: left, top, right, bottom.
                EdgeInsets(
                    left, top, right, bottom
                )
            } else {
                null
            }
        }

        /**
         * Builds an Android Rect from x, y, width and height entries, returning null for a null
         * map. Each entry is cast straight to Double and then cut toward zero by toInt before the
         * edges are summed, so fractions are dropped, not rounded. Example: x 10.7, y 20.2, width
         * 100.9 and height 50.0 give left 10, top 20, right 10+100 = 110 and bottom 20+50 = 70.
         */
        private fun parseFrame(map: Map<String, Any>?): Rect? {
            return if (map != null) {
                val x = (map["x"] as Double).toInt()
                val y = (map["y"] as Double).toInt()
                // Rect takes right and bottom edges, not sizes, so the truncated width and height
                // are added to the truncated origin. The Rect constructor does not reorder edges,
                // so a negative width leaves right smaller than left.
                val right = x + (map["width"] as Double).toInt()
                val bottom = y + (map["height"] as Double).toInt()
                Rect(x, y, right, bottom)
            } else {
                null
            }
        }

        /**
         * Creates a default CfSsoUIConfig and overwrites only the properties whose keys are
         * present with a non-null value; unknown keys are ignored. Colors and indices go through
         * Number.toInt, so Int, Long or Double all work. Sizes, alphas and weights must already be
         * Double. Flags must be Boolean, texts String, and frames and insets nested maps. A value
         * of the wrong type throws a ClassCastException out of this method, and no partly filled
         * result is returned.
         */
        fun parseConfig(map: Map<*, *>): CfSsoUIConfig {
            // Logs the whole incoming map at info level, including every text and image value it
            // carries.
            Log.i("cyber---", "ui data:$map")
            // Starting from the defaults is what makes every key optional.
            val result = CfSsoUIConfig()
            // The block reads map directly. Inside each ?.let, it is the looked-up value, not the
            // map.
            map.let {
                //nav
                map["frame"]?.let {
                    // The cast to Map<String, Any> is unchecked because of type erasure, so any
                    // Map passes here. A missing or mistyped entry only surfaces inside
                    // parseFrame.
                    result.frame = parseFrame(it as Map<String, Any>)
                }
                map["isNavHidden"]?.let {
                    // A flag sent as anything other than Boolean, such as 0 or 1, fails this cast.
                    result.isNavHidden = it as Boolean
                }
                map["navColor"]?.let {
                    // Number.toInt keeps the low 32 bits of a Long. An ARGB color sent as the Long
                    // 4294901760 (0xFFFF0000) therefore becomes -65536, the value of Color.RED.
                    result.navColor = (it as Number).toInt()
                }
                map["navTitle"]?.let {
                    result.navTitle = it as String
                }

                map["navTitleColor"]?.let {
                    result.navTitleColor = (it as Number).toInt()
                }

                map["navTitleFontSize"]?.let {
                    // No conversion happens: a size sent as the integer 14 instead of 14.0 makes
                    // this cast throw.
                    result.navTitleFontSize = it as Double
                }

                map["navTitleFontWeight"]?.let {
                    // Overrides the 0.4 default only when the key is present.
                    result.navTitleFontWeight = it as Double
                }

                map["navBackImage"]?.let {
                    result.navBackImage = it as String
                }

                // The key read here is navBackImageframe, with a lowercase f unlike the property
                // name. The sender must use exactly this spelling, or navBackImageFrame stays
                // null.
                map["navBackImageframe"]?.let {
                    result.navBackImageFrame = parseFrame(it as Map<String, Any>)
                }

                map["navTitleFrame"]?.let {
                    result.navTitleFrame = parseFrame(it as Map<String, Any>)
                }
                //background
                map["backgroundColor"]?.let {
                    result.backgroundColor = (it as Number).toInt()
                }
                map["backgroundImage"]?.let {
                    result.backgroundImage = it as String
                }

                map["backgroundImageContentMode"]?.let {
                    // Stored as a raw Int; this method gives it no meaning or range.
                    result.backgroundImageContentMode = (it as Number).toInt()
                }
                //alertbackground
                map["alertBlurViewColor"]?.let {
                    result.alertBlurViewColor = (it as Number).toInt()
                }

                map["alertBlurViewAlpha"]?.let {
                    // Replaces the 0.5 default, with no clamping to the 0 to 1 range.
                    result.alertBlurViewAlpha = it as Double
                }

                map["contentViewColor"]?.let {
                    result.contentViewColor = (it as Number).toInt()
                }

                map["contentViewAlpha"]?.let {
                    result.contentViewAlpha = it as Double
                }

                map["alertCornerRadiusArray"]?.let {
                    // Unchecked cast: only the List type is verified. Elements that are not Double
                    // fail later, where they are read as Double, not here.
                    result.alertCornerRadiusArray = it as List<Double>
                }
                //alerttitle
                map["alertTitleBarColor"]?.let {
                    result.alertTitleBarColor = (it as Number).toInt()
                }

                map["isAlertTitleHidden"]?.let {
                    result.isAlertTitleHidden = it as Boolean
                }

                map["alertTitle"]?.let {
                    result.alertTitle = it as String
                }

                map["alertTitleColor"]?.let {
                    result.alertTitleColor = (it as Number).toInt()
                }

                map["alertTitleFontSize"]?.let {
                    result.alertTitleFontSize = it as Double
                }

                map["alertTitleFontWeight"]?.let {
                    result.alertTitleFontWeight = it as Double
                }

                map["alertCloseImage"]?.let {
                    result.alertCloseImage = it as String
                }

                map["isAlertCloseItemHidden"]?.let {
                    result.isAlertCloseItemHidden = it as Boolean
                }

                map["alertTitleBarHeight"]?.let {
                    result.alertTitleBarHeight = it as Double
                }

                map["alertTitleFrame"]?.let {
                    result.alertTitleFrame = parseFrame(it as Map<String, Any>)
                }

                map["alertCloseItemFrame"]?.let {
                    result.alertCloseItemFrame = parseFrame(it as Map<String, Any>)
                }
                //logo

                map["logoImage"]?.let {
                    result.logoImage = it as String
                }

                map["isLogoHidden"]?.let {
                    // Because isLogoHidden is Boolean?, it stays null when the key is absent,
                    // unlike the other hidden flags, which default to false.
                    result.isLogoHidden = it as Boolean
                }
                map["logoImageFrame"]?.let {
                    result.logoImageFrame = parseFrame(it as Map<String, Any>)
                }

                //slogan


                map["slogan"]?.let {
                    result.slogan = it as String
                }

                map["sloganColor"]?.let {
                    result.sloganColor = (it as Number).toInt()
                }

                map["sloganFontSize"]?.let {
                    result.sloganFontSize = it as Double
                }

                map["sloganFontWeight"]?.let {
                    result.sloganFontWeight = it as Double
                }

                // The key is spelled isSloganHiden, with one d, while the property is
                // isSloganHidden. A sender using the property spelling is ignored and the default
                // false stays.
                map["isSloganHiden"]?.let {
                    result.isSloganHidden = it as Boolean
                }
                map["sloganFrame"]?.let {
                    result.sloganFrame = parseFrame(it as Map<String, Any>)
                }
                //number

                map["numberColor"]?.let {
                    // Replaces the Color.BLACK default; as with other colors, any Number is
                    // accepted.
                    result.numberColor = (it as Number).toInt()
                }


                map["numberFontSize"]?.let {
                    result.numberFontSize = it as Double
                }


                map["numberFontWeight"]?.let {
                    result.numberFontWeight = it as Double
                }

                map["numberFrame"]?.let {
                    result.numberFrame = parseFrame(it as Map<String, Any>)
                }
                //loginBtn

                map["loginBtnText"]?.let {
                    result.loginBtnText = it as String
                }


                map["loginBtnTextColor"]?.let {
                    result.loginBtnTextColor = (it as Number).toInt()
                }


                map["loginBtnTextFontSize"]?.let {
                    result.loginBtnTextFontSize = it as Double
                }

                map["loginBtnTextFontWeight"]?.let {
                    result.loginBtnTextFontWeight = it as Double
                }

                map["loginBtnBgImgs"]?.let {
                    // Unchecked cast like the other lists; this method does not check how many
                    // image names arrive.
                    result.loginBtnBgImgs = it as List<String>
                }

                map["loginBtnFrame"]?.let {
                    result.loginBtnFrame = parseFrame(it as Map<String, Any>)
                }

                //checkbox
                map["checkBoxImgs"]?.let {
                    result.checkBoxImgs = it as List<String>
                }

                map["checkBoxImageEdgeInsets"]?.let {
                    // Any map passes the unchecked cast; parseEdgeInsets then requires all four
                    // sides as Double.
                    result.checkBoxImageEdgeInsets = parseEdgeInsets(it as Map<String, Any>)
                }

                map["isCheckBoxChecked"]?.let {
                    result.isCheckBoxChecked = it as Boolean
                }

                map["isCheckBoxHidden"]?.let {
                    result.isCheckBoxHidden = it as Boolean
                }

                map["checkBoxWH"]?.let {
                    result.checkBoxWH = it as Double
                }

                map["checkBoxVerticalCenter"]?.let {
                    result.checkBoxVerticalCenter = it as Boolean
                }

                //privacy

                map["privacyOne"]?.let {
                    // privacyOne, privacyTwo and privacyThree are each taken as whole lists; their
                    // length and element types are not checked here.
                    result.privacyOne = it as List<String>
                }

                map["privacyTwo"]?.let {
                    result.privacyTwo = it as List<String>
                }

                map["privacyThree"]?.let {
                    result.privacyThree = it as List<String>
                }

                // The key is privacyConectTexts, one n short of the property name
                // privacyConnectTexts, so the sender must use that spelling.
                map["privacyConectTexts"]?.let {
                    result.privacyConnectTexts = it as List<String>
                }

                map["privacyColor"]?.let {
                    result.privacyColor = (it as Number).toInt()
                }

                map["privacyOperatorColor"]?.let {
                    result.privacyOperatorColor = (it as Number).toInt()
                }

                map["privacyOneColor"]?.let {
                    result.privacyOneColor = (it as Number).toInt()
                }

                map["privacyTwoColor"]?.let {
                    result.privacyTwoColor = (it as Number).toInt()
                }

                map["privacyThreeColor"]?.let {
                    result.privacyThreeColor = (it as Number).toInt()
                }

                map["privacyPreText"]?.let {
                    result.privacyPreText = it as String
                }

                map["privacySufText"]?.let {
                    result.privacySufText = it as String
                }

                map["privacyOperatorPreText"]?.let {
                    result.privacyOperatorPreText = it as String
                }

                map["privacyOperatorSufText"]?.let {
                    result.privacyOperatorSufText = it as String
                }

                map["privacyOperatorIndex"]?.let {
                    // Goes through Number.toInt, so 2.0 and 2 both give 2; no bounds check against
                    // any list is done here.
                    result.privacyOperatorIndex = (it as Number).toInt()
                }

                map["privacyFontSize"]?.let {
                    result.privacyFontSize = it as Double
                }

                map["privacyFontWeight"]?.let {
                    result.privacyFontWeight = it as Double
                }

                map["privacyLineSpaceDp"]?.let {
                    // The raw Double is stored as is; no unit conversion happens in this method.
                    result.privacyLineSpaceDp = it as Double
                }

                map["privacyOperatorUnderline"]?.let {
                    result.privacyOperatorUnderline = it as Boolean
                }

                map["expandAuthPageCheckedScope"]?.let {
                    result.expandAuthPageCheckedScope = it as Boolean
                }

                map["privacyFrame"]?.let {
                    // An absent key leaves privacyFrame null rather than an empty Rect.
                    result.privacyFrame = parseFrame(it as Map<String, Any>)
                }

                //changeBtn

                map["changeBtnTitle"]?.let {
                    result.changeBtnTitle = it as String
                }

                map["changeBtnColor"]?.let {
                    result.changeBtnColor = (it as Number).toInt()
                }

                map["changeBtnFontSize"]?.let {
                    result.changeBtnFontSize = it as Double
                }

                map["changeBtnFontWeight"]?.let {
                    result.changeBtnFontWeight = it as Double
                }

                // The key is spelled isChangeBtnHiden, while the property is isChangeBtnHidden.
                map["isChangeBtnHiden"]?.let {
                    result.isChangeBtnHidden = it as Boolean
                }

                map["changeBtnFrame"]?.let {
                    result.changeBtnFrame = parseFrame(it as Map<String, Any>)
                }

                //privacyNav

                map["privacyNavColor"]?.let {
                    result.privacyNavColor = (it as Number).toInt()
                }

                map["privacyNavTitleFontSize"]?.let {
                    result.privacyNavTitleFontSize = it as Double
                }

                map["privacyNavTitleFontWeight"]?.let {
                    result.privacyNavTitleFontWeight = it as Double
                }

                map["privacyNavTitleColor"]?.let {
                    result.privacyNavTitleColor = (it as Number).toInt()
                }

                map["privacyNavBackImage"]?.let {
                    result.privacyNavBackImage = it as String
                }

                // Left null when absent, so callers can tell unset from false.
                map["useDialog"]?.let {
                    result.useDialog = it as Boolean
                }
                // Read from the key dialogBottom, which is shorter than the property name
                // dialogBottomStyle.
                map["dialogBottom"]?.let {
                    result.dialogBottomStyle = it as Boolean
                }
                // Read from the key maskClose; the property is maskCloseDialog.
                map["maskClose"]?.let {
                    result.maskCloseDialog = it as Boolean
                }
            }
            // Returned even when the map had no recognized keys. In that case it equals a fresh
            // CfSsoUIConfig(), since every property kept its default.
            return result
        }
    }

}

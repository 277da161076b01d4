// Stand-in of Aliyun's phone-number sign-in SDK (a sign-in service, not rebuilt): the sign-in
// page's look. There is no page here, so the settings are taken and not shown.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AuthUIConfig {
  private AuthUIConfig() {}

  /**
   * Every setter here ignores its argument and returns this same builder, so setting values in any
   * order or more than once has no effect; Aliyun's SDK builder keeps each value for the sign-in
   * page it draws.
   */
  public static class Builder {
    public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
      return this;
    }

    public Builder setAppPrivacyOne(String name, String url) {
      return this;
    }

    public Builder setAppPrivacyThree(String name, String url) {
      return this;
    }

    public Builder setAppPrivacyTwo(String name, String url) {
      return this;
    }

    public Builder setCheckedImgDrawable(Drawable value) {
      return this;
    }

    public Builder setDialogBottom(boolean value) {
      return this;
    }

    public Builder setDialogHeight(int value) {
      return this;
    }

    public Builder setDialogOffsetX(int value) {
      return this;
    }

    public Builder setDialogOffsetY(int value) {
      return this;
    }

    public Builder setDialogWidth(int value) {
      return this;
    }

    public Builder setLogBtnBackgroundDrawable(Drawable value) {
      return this;
    }

    public Builder setLogBtnHeight(int value) {
      return this;
    }

    public Builder setLogBtnOffsetX(int value) {
      return this;
    }

    public Builder setLogBtnOffsetY(int value) {
      return this;
    }

    public Builder setLogBtnText(String value) {
      return this;
    }

    public Builder setLogBtnTextColor(int value) {
      return this;
    }

    public Builder setLogBtnTextSize(int value) {
      return this;
    }

    public Builder setLogBtnToastHidden(boolean value) {
      return this;
    }

    public Builder setLogBtnWidth(int value) {
      return this;
    }

    public Builder setLogoHeight(int value) {
      return this;
    }

    public Builder setLogoHidden(boolean value) {
      return this;
    }

    public Builder setLogoImgDrawable(Drawable value) {
      return this;
    }

    public Builder setLogoOffsetY(int value) {
      return this;
    }

    public Builder setLogoScaleType(ImageView.ScaleType value) {
      return this;
    }

    public Builder setLogoWidth(int value) {
      return this;
    }

    public Builder setNavColor(int value) {
      return this;
    }

    public Builder setNavHidden(boolean value) {
      return this;
    }

    public Builder setNavReturnImgDrawable(Drawable value) {
      return this;
    }

    public Builder setNavReturnImgHeight(int value) {
      return this;
    }

    public Builder setNavReturnImgWidth(int value) {
      return this;
    }

    public Builder setNavReturnScaleType(ImageView.ScaleType value) {
      return this;
    }

    public Builder setNavText(String value) {
      return this;
    }

    public Builder setNavTextColor(int value) {
      return this;
    }

    public Builder setNavTextSize(int value) {
      return this;
    }

    public Builder setNumFieldOffsetY(int value) {
      return this;
    }

    public Builder setNumberColor(int value) {
      return this;
    }

    public Builder setNumberSize(int value) {
      return this;
    }

    public Builder setPackageName(String value) {
      return this;
    }

    public Builder setPageBackgroundDrawable(Drawable value) {
      return this;
    }

    public Builder setPrivacyConectTexts(String[] texts) {
      return this;
    }

    public Builder setPrivacyOffsetY(int value) {
      return this;
    }

    public Builder setPrivacyTextSize(int value) {
      return this;
    }

    public Builder setProtocolAction(String value) {
      return this;
    }

    public Builder setProtocolGravity(int value) {
      return this;
    }

    public Builder setSloganHidden(boolean value) {
      return this;
    }

    public Builder setSloganOffsetY(int value) {
      return this;
    }

    public Builder setSloganText(String value) {
      return this;
    }

    public Builder setSloganTextColor(int value) {
      return this;
    }

    public Builder setSloganTextSize(int value) {
      return this;
    }

    public Builder setStatusBarColor(int value) {
      return this;
    }

    public Builder setSwitchAccHidden(boolean value) {
      return this;
    }

    public Builder setSwitchAccText(String value) {
      return this;
    }

    public Builder setSwitchAccTextColor(int value) {
      return this;
    }

    public Builder setSwitchAccTextSize(int value) {
      return this;
    }

    public Builder setSwitchOffsetY(int value) {
      return this;
    }

    public Builder setTapAuthPageMaskClosePage(boolean value) {
      return this;
    }

    public Builder setUncheckedImgDrawable(Drawable value) {
      return this;
    }

    public Builder setVendorPrivacyPrefix(String value) {
      return this;
    }

    public Builder setVendorPrivacySuffix(String value) {
      return this;
    }

    public Builder setWebNavColor(int value) {
      return this;
    }

    public Builder setWebViewStatusBarColor(int value) {
      return this;
    }

    /**
     * The config returned holds none of the values set above, so handing it to setAuthUIConfig,
     * whose body is empty here, changes nothing.
     */
    public AuthUIConfig create() {
      return new AuthUIConfig();
    }
  }
}

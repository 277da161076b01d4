/*
 * Maps the notify-type codes found in auto-report params to entries; fromValue falls back to NONE,
 * while CustomMessageHandler does its own trimmed exact lookup and rejects unknown codes.
 */
package app.alert

// String声明
enum class NotifyType(val value: String) {
    NONE(""),
    LOCATION("location"),
    INCHARGE("inCharge"),
    OPEN("open"),
    NET("net"),
    CALL("call"),
    DRIVE("drive"),
    WALK_AND_PLAY("walk_and_play"),
    STAY_UP_LATE("not_sleep"),//熬夜
    SCREEN_TIME("screen_time"),
    LOGIN_STATE("login_state"),//敏感登录
    LOCATION_MODE("location_set"),//修改定位模式
    SIGN_REMIND("sign_remind");//签到提醒

    companion object {
        fun fromValue(value: String): NotifyType =
            entries.find { it.value == value } ?: NONE
    }
}

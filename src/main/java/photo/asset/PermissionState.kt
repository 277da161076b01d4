/*
 * Maps permission states to fixed integer codes. The codes skip 1, so use getValue rather than
 * ordinal.
 */
package photo.asset

/** 权限状态 */
enum class PermissionState(private val value: Int) {
    NotDetermined(0),
    Denied(2),
    Authorized(3),
    Limited(4);

    fun getValue(): Int = value
}

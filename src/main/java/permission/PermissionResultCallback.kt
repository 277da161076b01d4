package permission

/**
 * Told whether a requested permission was granted.
 */
fun interface PermissionResultCallback {
    fun onResult(granted: Boolean)
}

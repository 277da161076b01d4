package com.calnovex.heizai.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

object LocationPermissionUtil {

    /**
     * 检查应用是否拥有位置访问权限
     *
     * @param activity 当前 Activity
     * @return 如果应用拥有 ACCESS_FINE_LOCATION 权限，返回 true；否则返回 false
     */
    fun hasLocationPermission(activity: Activity): Boolean {
        // Only ACCESS_FINE_LOCATION counts, so a coarse-only grant returns false.
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}

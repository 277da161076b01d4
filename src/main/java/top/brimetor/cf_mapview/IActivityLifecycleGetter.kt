package top.brimetor.cf_mapview

import androidx.lifecycle.Lifecycle

/** Gives the lifecycle of the activity the map views live in, once there is one. */
interface IActivityLifecycleGetter {
    fun getLifeCycle(): Lifecycle?
}

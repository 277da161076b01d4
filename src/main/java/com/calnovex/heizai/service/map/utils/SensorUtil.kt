/*
 * Forwards compass headings to the common plugin channel. init keeps the context weakly, and
 * startListen creates one Compass on first use and starts it. Each reading is posted through
 * TaskDispatcher as an "angle" entry on "sensor:data", and stopListen stops and discards the
 * compass.
 */
package com.calnovex.heizai.service.map.utils

import android.content.Context
import dispatch.TaskDispatcher
import app.plugin2.CommonPlugin
import sensor.Compass
import java.lang.ref.WeakReference

object SensorUtil  {


    private fun updateOrientation(smoothedAzimuth: Float) {
        TaskDispatcher.post {
            withContext {
                CommonPlugin.sendToCommon("sensor:data", 
                    mapOf(
                        Pair("angle", smoothedAzimuth)
                    ))
            }
        }
    }

    private var mContext: WeakReference<Context>? = null;
    /**
     * Every call does nothing if init was not called or the context was collected, since all of
     * them go through here.
     */
    private fun withContext(block: (Context) -> Unit) {
        mContext?.get()?.let { block(it) }
    }

    var compass: Compass? = null;
    fun init(context: Context) {
        mContext = WeakReference(context)
    }

    fun startListen() {
        withContext { ctx ->
            if (compass == null) {
                compass = Compass(ctx)
                compass?.setOnOrientationChangedListener { x ->
                    updateOrientation(x)
                }
            }
            compass?.start()
        }
    }

    fun stopListen() {
        withContext {
            compass?.stop()
            compass = null
        }
    }
}

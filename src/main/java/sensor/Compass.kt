/*
 * Registers the rotation-vector sensor, or failing that the accelerometer and magnetometer, at UI
 * rate. Each reading becomes a rotation matrix and then an azimuth, which is smoothed and passed
 * to the listener. The last accelerometer and magnetometer values are kept in gravity and
 * geomagnetic, and a heading comes only once both have arrived. stop clears the smoothing, so the
 * next start begins from a raw heading.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * The device's heading in degrees from north (0-360), from the rotation-vector sensor, or from the
 * accelerometer and magnetometer where there is none, smoothed with a low-pass filter.
 */
class Compass(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var listener: ((Float) -> Unit)? = null
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var hasGravity = false
    private var hasGeomagnetic = false
    /**
     * Null until the first heading after start; that heading is passed on unsmoothed.
     */
    private var smoothed: Float? = null

    fun setOnOrientationChangedListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    fun start() {
        val rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI)
        } else {
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    fun stop() {
        sensorManager.unregisterListener(this)
        smoothed = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val rotationMatrix = FloatArray(9)
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
            Sensor.TYPE_ACCELEROMETER -> {
                event.values.copyInto(gravity, endIndex = 3)
                hasGravity = true
                // getRotationMatrix returns false on failure, as in free fall, and then this
                // reading gives no heading.
                if (!hasGeomagnetic || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) return
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                event.values.copyInto(geomagnetic, endIndex = 3)
                hasGeomagnetic = true
                if (!hasGravity || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) return
            }
            else -> return
        }
        val orientation = SensorManager.getOrientation(rotationMatrix, FloatArray(3))
        // getOrientation gives the azimuth in radians from -π to π. Adding 360 and taking the
        // remainder maps -90° to 270°.
        val azimuth = (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f
        val next = smoothed?.let { smooth(it, azimuth) } ?: azimuth
        smoothed = next
        listener?.invoke(next)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        private const val ALPHA = 0.25f

        /** One low-pass step from [previous] toward [current], the short way round the circle. */
        fun smooth(previous: Float, current: Float): Float {
            var delta = current - previous
            if (delta > 180f) delta -= 360f
            // Example: previous 350 and current 10 give delta -340, which becomes 20, so the
            // result is (350 + 5 + 360) % 360 = 355.
            if (delta < -180f) delta += 360f
            // Adding 360 first keeps a step below zero in range: previous 2 and current 350 give
            // delta -12, so the result is 359.
            return (previous + ALPHA * delta + 360f) % 360f
        }
    }
}

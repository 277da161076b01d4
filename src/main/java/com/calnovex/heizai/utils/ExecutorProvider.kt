package com.calnovex.heizai.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** One long-lived thread for each of the two cameras' session callbacks. */
object ExecutorProvider {
    private val primary: Executor by lazy { Executors.newSingleThreadExecutor() }
    private val secondary: Executor by lazy { Executors.newSingleThreadExecutor() }

    fun primaryCameraExecutor(): Executor? = primary

    fun secondaryCameraExecutor(): Executor? = secondary
}

/*
 * Fetches advertising identifiers through MdidSdkHelper and saves them in DeviceInfoStore within a
 * 500 ms limit. updateOaidInfo starts initOaidSdk and a plain delay side by side; whichever
 * finishes first decides the result and cancels the other. initOaidSdk suspends until the SDK
 * listener fires, resumes with false when certificate setup fails, and passes any thrown error on
 * to the caller.
 */
package app.device

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 初始化 MSA SDK，并等待回调保存 oaid / vaid / aaid
 */
private suspend fun initOaidSdk(context: Context, cert: String): Boolean {
    return suspendCancellableCoroutine { cont ->
        runCatching {
            System.loadLibrary("msaoaidsec")
            if (!MdidSdkHelper.InitCert(context, cert)) {
                Logs.getLogger().error("OAIDHelper", "MdidSdkHelper.InitCert() return false")
                cont.resume(false)
                return@suspendCancellableCoroutine
            }
            MdidSdkHelper.setGlobalTimeout(5000)
            MdidSdkHelper.InitSdk(context, false, true, true, true, object : IIdentifierListener {
                override fun onSupport(idSupplier: IdSupplier) {
                    // A callback that arrives after the timeout has cancelled the continuation
                    // finds it inactive and skips saving.
                    if (!cont.isActive) return
                    DeviceInfoStore.saveIds(oaid = idSupplier.oaid, vaid = idSupplier.vaid, aaid = idSupplier.aaid)
                    cont.resume(true)
                }
            })
        }.onFailure {
            Logs.getLogger().error("OAIDHelper", it.stackTraceToString())
            cont.resumeWithException(it)
        }
    }
}

/**
 * 500ms 内未拿到结果则放弃并返回 false
 */
internal suspend fun updateOaidInfo(context: Context, cert: String) : Boolean = coroutineScope {
    val oaidTask = async { initOaidSdk(context, cert) }
    val timeout = launch { delay(500) }
    select {
        oaidTask.onAwait { it.also { timeout.cancel() } }
        // If the 500 ms delay completes first, the SDK task is cancelled and false is returned.
        timeout.onJoin { oaidTask.cancel(); false }
    }
}

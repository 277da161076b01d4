/*
 * Abstract logging back end whose subclasses write log lines, email logs and upload them;
 * uploadFromJava gives callers without coroutines a way to start an upload.
 */
package app.log

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class BaseLog {
    abstract fun log(level: LogLevel, message: String, tag: String?)

    abstract fun sendEmail(toRecipients:List<String>, biz:String, deviceId:String):Boolean

    /**
     * Each call launches on a fresh MainScope, so the upload runs on the main dispatcher and
     * nothing cancels it with a lifecycle.
     */
    fun uploadFromJava(fromMQ:Boolean, biz:String, deviceId:String, uid:String?, result:(ret:Boolean)->Unit) = MainScope().launch {
        uploadLogs(fromMQ, biz, deviceId, uid, result)
    }
    abstract suspend fun uploadLogs(fromMQ:Boolean, biz:String, deviceId:String, uid:String?, result:(ret:Boolean)->Unit)

}

/*
 * Uploads log files one at a time as multipart POSTs to a fixed HTTPS endpoint, guarded by a lock
 * file at atomicFilePath so that only one upload runs among callers sharing that path. upload
 * takes the lock, builds the URL with deviceid, biz and optional uid query parameters, and sends
 * each file through uploadSingleFile with retries. Each file that uploads is deleted, and the lock
 * is removed in a finally block. uploadSingleFile turns OkHttp's asynchronous callback into a
 * suspending Result.
 */
package app.log

import android.net.Uri
import android.util.Log

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class LogUploader(private val atomicFilePath:String, renamer: FileRenamer? = null) {

    companion object

    /**
     * Connect, write and read each get their own 10-second limit.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private fun deleteLockFile() = File(atomicFilePath).delete()

    /**
     * createNewFile atomically checks and creates, so when two callers both find no lock, only one
     * of them gets true.
     */
    private fun tryAcquireLock(): Boolean = isLockStale() && File(atomicFilePath).createNewFile()

    private fun isLockStale():Boolean {
        val lockFile = File(atomicFilePath)
        if (lockFile.exists()) {
            // 15 * 60 * 1000 ms is 15 minutes; an older lock is deleted, and the result of that
            // delete decides whether acquisition may go on.
            return if (System.currentTimeMillis() - lockFile.lastModified() > 15 * 60 * 1000) {
                lockFile.delete()
            } else {
                false
            }
        } else {
            return true
        }
    }

    private suspend fun uploadSingleFile(url:String, f: File):Result<Unit> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("title", "app_log")
            .addFormDataPart("file", f.name, f.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val req = Request.Builder().url(url).post(body).build()
        return suspendCancellableCoroutine { cont->
            httpClient.newCall(req).enqueue(object :Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // If the coroutine was cancelled, the result is dropped, but use still
                        // closes the response.
                        if (!cont.isActive) return
                        if (response.isSuccessful) {
                            cont.resume(Result.success(Unit))
                        } else {
                            cont.resume(Result.failure(IOException("response status code: ${response.code} ${response.message}")))
                        }
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    if (!cont.isActive) return
                    cont.resume(Result.failure(e))
                }
            })
        }
    }
    internal suspend fun upload(biz:String, deviceId:String, uid:String?, files: Array<File>):Result<Unit> {
        if (files.isEmpty()) {
            return Result.failure(IOException("files is empty"))
        }
        //获取锁
        if (!tryAcquireLock()) {
            Log.d("DefaultUploader", "标记文件已存在，停止上传")
            return Result.failure(IOException("$atomicFilePath already exist"))
        }
        try {
            val url = Uri.Builder().scheme("https").authority("service.example")
                .path("/clog/upload")
                .appendQueryParameter("deviceid", deviceId)
                .appendQueryParameter("biz", biz).let {
                    if (uid != null) {
                        it.appendQueryParameter("uid", uid)
                    } else {
                        it
                    }
                }.build()
            // The failure count is shared by all files, not kept per file: for example, 3 failures
            // on the first file leave 2 tries for the rest, and once it reaches 5, no later file
            // is attempted.
            var failedAttempts = 0
            var exception: Throwable? = null
            for (f in files) {
                while (failedAttempts < 5) {
                    val ret = uploadSingleFile(url.toString(), f)
                    if (ret.isFailure) {
                        failedAttempts += 1//失败后重试
                        exception = ret.exceptionOrNull()
                        // Waits one second before the next attempt.
                        delay(1000)
                    } else {
                        f.delete()//上传成功后删除文件
                        break
                    }
                }
            }
            // Success means fewer than 5 failures in total, even if some attempts failed;
            // exception holds the latest failure and is non-null here because it is set on every
            // increment.
            return if (failedAttempts >= 5) {
                Result.failure(exception!!)
            } else {
                Result.success(Unit)
            }
        }finally {
            deleteLockFile()
        }
    }
}

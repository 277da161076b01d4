/*
 * Logs each stage of a camera2 capture request under the tag "camera" and then hands the event to
 * the base CaptureCallback. It can therefore be passed as the callback when submitting requests to
 * a CameraCaptureSession. Start, progress, completion and failure are logged with the request and
 * the related result, failure or frame data. An aborted sequence is forwarded without a log line.
 */
package com.calnovex.heizai.utils

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.util.Log

class CameraCaptureLogger : CameraCaptureSession.CaptureCallback() {

    private val tag = "camera"

    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        Log.d(tag, "onCaptureCompleted:request:$request,result:$result ")
        super.onCaptureCompleted(session, request, result)
    }


    override fun onCaptureFailed(
        session: CameraCaptureSession,
        request: CaptureRequest,
        failure: CaptureFailure
    ) {
        Log.d(tag, "onCaptureFailed:request:$request,failure:$failure ")
        super.onCaptureFailed(session, request, failure)
    }

    override fun onCaptureProgressed(
        session: CameraCaptureSession,
        request: CaptureRequest,
        partialResult: CaptureResult
    ) {
        Log.d(tag, "onCaptureProgressed:request:$request,partialResult:$partialResult ")
        super.onCaptureProgressed(session, request, partialResult)
    }

    override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
        super.onCaptureSequenceAborted(session, sequenceId)
    }

    override fun onCaptureStarted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        timestamp: Long,
        frameNumber: Long
    ) {
        // Logs the frame number and the start-of-exposure timestamp that camera2 supplies, which
        // is in nanoseconds.
        Log.d(tag, "onCaptureStarted:request:$request,frameNumber:$frameNumber,timestamp:$timestamp")
        super.onCaptureStarted(session, request, timestamp, frameNumber)
    }


}

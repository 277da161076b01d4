/*
 * Checks that the location monitor has no callback before the privacy policy is agreed, and that
 * agreeing over the base channel both records the choice in AppConfig and sets TrackUploadService
 * as that callback.
 */
package com.calnovex.heizai

import appcore.AppConfig
import brimetor.top.cf_contin_loca.LocationMonitor
import com.calnovex.heizai.service.location.TrackUploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class PrivacyGateTest {
    @Test
    fun appServicesStartOnlyOnceThePrivacyPolicyIsAgreed() {
        val run = AppRun()
        assertEquals(false, run.call("fplugin.base/channel", "isAgreePrivacy").value)
        assertEquals(null, LocationMonitor.instance.locationCallback)

        assertEquals(true, run.call("fplugin.base/channel", "agreePrivacy").value)
        assertTrue(AppConfig.isPrivacyAgreed())
        assertEquals(TrackUploadService, LocationMonitor.instance.locationCallback)
    }
}

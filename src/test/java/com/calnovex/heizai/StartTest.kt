/*
 * Each test starts the app through AppRun and drives its method channels as Dart would, reading
 * answers through `call` and messages to Dart through `sentToDart`. The tests cover the plugins'
 * version answers, the base channel's usage time, OAID certificate, group links and prefix routes,
 * the common channel's toasts, jumps and compass stream, the track channel's location check, Bugly
 * and manifest lookups, launch extras and push taps, and a permission check that waits for its
 * request result.
 */
package com.calnovex.heizai

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.provider.Settings
import appcore.AppConfig
import brimetor.top.cf_base_manifest.ManifestLoader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import testing.AppRun

/** The start's jobs: HeiZaiApp and MainActivity come up, and the core channels answer as Dart calls them. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun everyRegisteredPluginAnswersItsChannel() {
        val run = AppRun()
        assertTrue(run.activity.application is HeiZaiApp)
        for (channel in listOf("cf_base_deviceinfo", "cf_sop", "cf_base_manifest", "cf_contin_loca")) {
            // Each of the four channels answers "Android " plus the release; the channel name
            // serves as the assertion message.
            assertEquals(channel, "Android ${Build.VERSION.RELEASE}", run.call(channel, "getPlatformVersion").value)
        }
        assertEquals(app.filesDir.absolutePath, run.call("cf_base_mmkv", "filesDir").value)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // With notifications turned off in the shadow NotificationManager, push/channel answers
        // false.
        assertEquals(false, run.call("push/channel", "push:switch_state").value)
        // One started and one resumed event, both naming MainActivity, reached Dart on the base
        // channel.
        assertEquals(listOf("MainActivity", "MainActivity"),
            run.sentToDart("fplugin.base/channel", "lifecycle:started") + run.sentToDart("fplugin.base/channel", "lifecycle:resumed"))
        // The next engine's activity is reported once: the gone engine's callbacks left with it.
        run.controller.pause().stop().destroy()
        assertEquals(listOf("MainActivity"), run.sentToDart("fplugin.base/channel", "lifecycle:destroyed"))
        assertEquals(listOf("MainActivity"), AppRun().sentToDart("fplugin.base/channel", "lifecycle:resumed"))
    }

    @Test
    fun baseChannelAnswersUsageOaidGroupsAndItsPrefixRoutes() {
        val run = AppRun()
        run.idle(20)
        assertTrue((run.call("fplugin.base/channel", "app_use_duration").value as Long) >= 0)
        run.call("fplugin.base/channel", "updateOAIDCert", "cert-text")
        // A blank certificate does not replace the saved one: `oaid_cert` in AppConfig's static
        // `store` still holds cert-text.
        run.call("fplugin.base/channel", "updateOAIDCert", " ")
        assertEquals("cert-text", ReflectionHelpers.getStaticField<MMKV>(AppConfig::class.java, "store").decodeString("oaid_cert"))
        // A String link opens an activity with that link as its data and answers true; a
        // non-String argument such as 7 answers false.
        assertEquals(true, run.call("fplugin.base/channel", "joinGroup", "https://example.invalid/group/1").value)
        assertEquals("https://example.invalid/group/1", shadowOf(app).nextStartedActivity.dataString)
        assertEquals(false, run.call("fplugin.base/channel", "joinGroup", 7).value)

        // The base channel answers push:switch_state too, true here with notifications left as the
        // shadow starts them.
        assertEquals(true, run.call("fplugin.base/channel", "push:switch_state").value)
        // A `permission:` route on the base channel opens the system location source settings from
        // the activity.
        run.call("fplugin.base/channel", "permission:location_source_settings")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(run.activity).nextStartedActivity.action)
        assertEquals("notImplemented", run.call("fplugin.base/channel", "nothing").outcome)
    }

    @Test
    fun commonChannelShowsToastsJumpsAndStreamsTheCompass() {
        val run = AppRun()
        run.call("app.heizai/common", "toast:event", "saved")
        // The toast uses its own layout, so its text is read from the TextView `tv_messgae`.
        assertEquals("saved", (ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.tv_messgae)).text)

        run.call("app.heizai/common", "permission:system_jump", mapOf("action" to Settings.ACTION_WIFI_SETTINGS))
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(run.activity).nextStartedActivity.action)
        // With `pkg` and `cls` the jump names the component directly, and the intent is recorded
        // even though no such app exists.
        run.call("app.heizai/common", "permission:system_jump", mapOf("pkg" to "no.such.app", "cls" to "no.such.Screen"))
        assertEquals("no.such.Screen", shadowOf(run.activity).nextStartedActivity.component!!.className)

        assertEquals(true, run.call("app.heizai/common", "common:enter_picture_mode").value)

        val sensors = app.getSystemService(SensorManager::class.java)
        // The rotation vector sensor is added before sensor:start, so there is one to listen to.
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensors).addSensor(rotation)
        run.call("app.heizai/common", "sensor:start")
        // A quarter turn about the vertical axis: heading 270 degrees.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(rotation).setValues(floatArrayOf(0f, 0f, 0.7071f, 0.7071f, 0f))
                .setTimestamp(1).build()
        )
        run.idle()
        // Exactly one sensor:data message must have reached Dart: a map whose `angle` is a Float
        // within one degree of 270.
        val angle = (run.sentToDart("app.heizai/common", "sensor:data").single() as Map<*, *>)["angle"] as Float
        assertEquals(270f, angle, 1f)
        run.call("app.heizai/common", "sensor:stop")
        assertFalse(shadowOf(sensors).hasListener(null))
    }

    @Test
    fun trackChannelTellsWhetherLocationIsAllowed() {
        AppConfig.setPrivacyAgreed(true)
        val run = AppRun()
        // False without the fine and coarse location permissions, true after both are granted on
        // the same run, so each call checks again.
        assertEquals(false, run.call("app.heizai/track", "track:is_enable_accuracy_location").value)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(true, run.call("app.heizai/track", "track:is_enable_accuracy_location").value)
    }

    @Test
    fun buglyManifestAndSopChannelsAnswer() {
        val run = AppRun()
        run.call("cf_bugly", "bugly:init", mapOf("appId" to "app", "deviceId" to "d1", "debugMode" to true))
        assertEquals("app", CrashReport.getAppID())
        run.call("cf_bugly", "bugly:setUserId", mapOf("userId" to "u1"))
        assertEquals("u1", CrashReport.getUserId())
        // A handler that throws answers Dart with an error carrying the stack trace.
        val crash = run.call("cf_bugly", "bugly:fakeItemCrash")
        assertEquals("error", crash.outcome)
        assertTrue((crash.value as String).startsWith("java.lang.IndexOutOfBoundsException"))

        assertEquals(true, run.call("cf_base_manifest", "initOK").value)
        // The shipped manifest.json: a plain key, a nested one, and a Boolean.
        assertEquals("heizai", ManifestLoader.getInstance().getString("biz", ""))
        // The same local address the analytics tests serve on port 8765.
        assertEquals("http://localhost:8765", ManifestLoader.getInstance().getString("push/url", ""))
        assertEquals("wx-placeholder-app-id", ManifestLoader.getInstance().getString("wechat/android/appId", ""))
        assertTrue(ManifestLoader.getInstance().getBoolean("debug"))
        // A missing key throws IllegalStateException instead of returning the default.
        assertTrue(runCatching { ManifestLoader.getInstance().getString("no/such/key", "") }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun launchExtrasAndTapsReachDart() {
        val launch = Intent(app, MainActivity::class.java)
            .putExtra("fromAndroidNative", "true").putExtra("jumpRoute", "/report").putExtra("count", 3)
        val run = AppRun(launch)
        run.idle()
        val options = run.sentToDart("app.heizai/common", "fromAndroidNative").single() as String
        // The String extras keep their values, while the Int `count` reaches Dart as an empty
        // string.
        assertEquals(mapOf("fromAndroidNative" to "true", "jumpRoute" to "/report", "count" to ""),
            com.google.gson.Gson().fromJson(options, Map::class.java))

        // An intent with `EPush` and one with only `e` both pass their `e` text to
        // push:clickMessage in order; an intent with neither adds nothing.
        run.controller.newIntent(Intent().putExtra("EPush", "1").putExtra("e", "{\"route\":\"/im\"}"))
        run.controller.newIntent(Intent().putExtra("e", "{\"route\":\"/chat\"}"))
        run.controller.newIntent(Intent().putExtra("other", "x"))
        assertEquals(listOf("{\"route\":\"/im\"}", "{\"route\":\"/chat\"}"), run.sentToDart("push/channel", "push:clickMessage"))
    }

    @Test
    fun permissionResult1542AnswersThePendingCall() {
        val run = AppRun()
        val permission = "com.android.permission.GET_INSTALLED_APPS"
        // Where the permission is not defined, nothing restricts the app list.
        assertEquals(true, run.call("app.heizai/common", "permission:check:install_app").value)
        // Once the permission is defined, with that package as its owner, the next check asks for
        // it and the call gets no answer for now.
        shadowOf(app.packageManager).addPermissionInfo(PermissionInfo().apply { name = permission; packageName = "com.lbe.security.miui" })
        val pending = run.call("app.heizai/common", "permission:check:install_app")
        assertEquals("no reply", pending.outcome)
        // Another call answered meanwhile leaves the waiting check to the grant.
        assertEquals(false, run.call("app.heizai/common", "common:is_picture_mode").value)
        // The grant for request code 1542 answers the waiting call with true.
        run.activity.onRequestPermissionsResult(1542, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, pending.value)
    }
}

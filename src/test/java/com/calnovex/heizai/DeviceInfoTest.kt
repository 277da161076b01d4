/*
 * Tests DeviceInfoStore in the running app: the `syncDeviceInfo` call on `cf_base_deviceinfo`, its
 * failure answer, and the order in which initialize picks a device id. The `store` getter reaches
 * the store's private MMKV by calling a `getMmkv` method through reflection, so the test can clear
 * the saved id between steps.
 */
package com.calnovex.heizai

import android.os.Looper
import android.provider.Settings
import app.device.DeviceInfoStore
import com.tencent.mmkv.MMKV
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The store DeviceInfoStore keeps its ids in. */
    private val store: MMKV
        get() = DeviceInfoStore::class.java.getDeclaredMethod("getMmkv").apply { isAccessible = true }.invoke(DeviceInfoStore) as MMKV

    @Test
    fun syncDeviceInfoStoresTheAppAndDevice() {
        val run = AppRun()
        // `oldDeviceId` becomes the device id and `defaultChannel` comes back as the info's
        // `from`.
        assertEquals(true, run.call("cf_base_deviceinfo", "syncDeviceInfo", mapOf("defaultChannel" to "official", "oldDeviceId" to "dev-42"), 1000).value)
        val info = DeviceInfoStore.getDeviceInfo()
        assertEquals("dev-42", DeviceInfoStore.getDeviceId())
        assertEquals("official", info["from"])
        assertEquals(app.packageName, info["packageName"])
        assertEquals("android", info["os"])

        // A failed sync answers false on the main thread, as the engine requires.
        var answeredOnMain: Boolean? = null
        // Dispatches straight through the DartExecutor with a String where a map is expected; the
        // result records whether false came back on the main looper.
        run.activity.flutterEngine!!.dartExecutor.dispatch("cf_base_deviceinfo", MethodCall("syncDeviceInfo", "not a map"), object : MethodChannel.Result {
            override fun success(result: Any?) { answeredOnMain = result == false && Looper.myLooper() == Looper.getMainLooper() }
            override fun error(code: String, message: String?, details: Any?) {}
            override fun notImplemented() {}
        })
        run.idle(1000)
        assertEquals(true, answeredOnMain)
    }

    @Test
    fun deviceIdFallsBackFromStoredToOaidToAndroidIdToUuid() {
        AppRun()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "aid-7")
        store.encode("deviceid", null as String?)
        DeviceInfoStore.saveIds("oaid-1", "v", "a")
        DeviceInfoStore.initialize(app)
        // No stored id, so the OAID saved by saveIds wins over the Android id.
        assertEquals("oaid-1", DeviceInfoStore.getDeviceId())

        // A restored id made only of zeros and dashes leaves the id at the OAID.
        DeviceInfoStore.restoreDeviceId("0000-0000")
        DeviceInfoStore.initialize(app)
        assertEquals("oaid-1", DeviceInfoStore.getDeviceId())

        store.encode("deviceid", null as String?)
        // An OAID of only zeros and dashes is passed over, so the Android id is used.
        DeviceInfoStore.saveIds("00000000-0000", null, null)
        DeviceInfoStore.initialize(app)
        assertEquals("aid-7", DeviceInfoStore.getDeviceId())

        store.encode("deviceid", null as String?)
        // With no Android id either, the fallback is 32 lowercase hex digits, a UUID's form
        // without dashes.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        DeviceInfoStore.initialize(app)
        assertTrue(DeviceInfoStore.getDeviceId()!!.matches(Regex("[0-9a-f]{32}")))
    }
}

/*
 * Exercises location in three ways: on-demand fixes over the cf_location channel, the continuous
 * tracking service started after privacy is agreed, and pure helpers for coordinate conversion and
 * brand strategy choice. Fixes are injected through the shadow LocationManager after the main
 * looper's clock is advanced, so each fix's timestamps reflect the simulated gap and speed-based
 * filtering sees real intervals. Every coordinate sent to Dart is compared against
 * GPSToGCJ.transformWGS84ToGCJ of the input, since the app reports GCJ-02. The tracking tests read
 * "locationSet" from AuthStore, so it is encoded before privacy is agreed or tracking is updated.
 */
package location

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import brimetor.top.cf_contin_loca.broadcast.BootReceiver
import brimetor.top.cf_contin_loca.service.CFLocationService
import com.calnovex.heizai.utils.AuthStore
import location.strategy.DefaultStrategy
import location.strategy.HuaweiStrategy
import location.strategy.OppoStrategy
import location.strategy.Strategy
import location.strategy.VivoStrategy
import location2.StrategyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testing.AppRun
import top.brimetor.cf_location.util.CoordinateConverter
import top.brimetor.cf_location.util.GPSToGCJ
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the current application's LocationManager.
     */
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

    @Before
    fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .forEach { locations.setProviderEnabled(it, true) }
    }

    /** A fix [seconds] after the previous one, as the device reports it. */
    private fun fix(run: AppRun, lat: Double, lng: Double, accuracy: Float = 8f, provider: String = LocationManager.GPS_PROVIDER, seconds: Long = 5) {
        // Advancing the clock first sets the gap between consecutive fixes; with the default of 5,
        // two fixes are 5 s apart in elapsed realtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        locations.simulateLocation(Location(provider).apply {
            latitude = lat
            longitude = lng
            this.accuracy = accuracy
            // Wall time is a fixed base plus elapsed realtime, so the wall clock and the elapsed
            // clock advance together.
            time = 1_700_000_000_000 + SystemClock.elapsedRealtime()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        run.idle()
    }

    @Test
    fun onDemandLocationSendsEachConvertedFixToDart() {
        val run = AppRun()
        // Start and stop both reply 1; the fix after stop must not reach Dart, which is why only
        // two fixes are expected.
        assertEquals(1, run.call("cf_location", "cf_location:start", mapOf("withFilter" to true)).value)
        fix(run, 39.9042, 116.4074)
        fix(run, 39.9142, 116.4174)
        assertEquals(1, run.call("cf_location", "cf_location:stop").value)
        fix(run, 39.9242, 116.4274)

        val sent = run.sentToDart("cf_location", "cf_location:loc").map { it as Map<*, *> }
        assertEquals(2, sent.size)
        // Comparing with the converted input to 1e-9 shows the fix was converted from WGS-84 and
        // not passed through.
        val expected = GPSToGCJ.transformWGS84ToGCJ(39.9042, 116.4074)
        assertEquals(expected[0], sent[0]["lat"] as Double, 1e-9)
        assertEquals(expected[1], sent[0]["lng"] as Double, 1e-9)
    }

    @Test
    fun onDemandFilterDropsCloseFixesWithoutBetterAccuracyAndGpsToNetworkJumps() {
        val run = AppRun()
        run.call("cf_location", "cf_location:start", mapOf("withFilter" to true))
        fix(run, 39.9042, 116.4074, accuracy = 10f)
        // 20 m away and less accurate.
        fix(run, 39.90438, 116.4074, accuracy = 20f)
        // 1.8 km in 10 s after the last accepted fix (15 s ago) is 120 m/s: a drift when the
        // provider falls back from GPS to network.
        fix(run, 39.9204, 116.4074, provider = LocationManager.NETWORK_PROVIDER, seconds = 10)
        // 300 m in 25 s is 12 m/s.
        fix(run, 39.9069, 116.4074, provider = LocationManager.NETWORK_PROVIDER, seconds = 10)
        val lats = run.sentToDart("cf_location", "cf_location:loc").map { (it as Map<*, *>)["lat"] as Double }
        // Of the four fixes only the first and the last are sent, and the last one is checked to
        // be the one accepted.
        assertEquals(2, lats.size)
        assertEquals(GPSToGCJ.transformWGS84ToGCJ(39.9069, 116.4074)[0], lats[1], 1e-9)
    }

    @Test
    fun continuousTrackingFollowsTheStoredSettingAndHandsFixesToTheApp() {
        val run = AppRun()
        // Encoding 1 before agreeing asks for continuous tracking, and agreeing then starts the
        // service.
        AuthStore.store.encode("locationSet", 1)
        run.call("fplugin.base/channel", "agreePrivacy")
        // Agreeing starts the tracking service, which Android then runs.
        val started = shadowOf(app).nextStartedService
        assertEquals(CFLocationService::class.java.name, started.component!!.className)
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and created and started by hand.
        val service = Robolectric.buildService(CFLocationService::class.java, started).create().startCommand(0, 1)
        fix(run, 30.5, 114.3)
        val sent = run.sentToDart("app.heizai/track", "track:location").single() as Map<*, *>
        assertEquals(GPSToGCJ.transformWGS84ToGCJ(30.5, 114.3)[0], sent["latitude"] as Double, 1e-9)
        service.destroy()

        // No fix for a minute: the stay strategy asks every 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Exactly one GPS request is expected here, with a 60 000 ms interval.
        assertEquals(listOf(60_000L), locations.getLocationRequests(LocationManager.GPS_PROVIDER).map { it.intervalMillis })

        // With the setting switched off and track:update sent, the next fix adds nothing, so the
        // count stays at one.
        AuthStore.store.encode("locationSet", 0)
        run.call("app.heizai/track", "track:update")
        fix(run, 30.6, 114.4)
        assertEquals(1, run.sentToDart("app.heizai/track", "track:location").size)
    }

    @Test
    fun thePhonesLastKnownFixSeedsBothMonitorsInGcj02() {
        // The last known fix is put in place before the app is started and has no newer fix to
        // compete with.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.54
            longitude = 114.05
            accuracy = 10f
            time = 1_600_000_000_000
        })
        val run = AppRun()
        AuthStore.store.encode("locationSet", 1)
        run.call("fplugin.base/channel", "agreePrivacy")
        // Asking to upload the current location sends the seed, converted to GCJ-02, as the only
        // track fix.
        run.call("app.heizai/track", "track:upload_cu_loc")
        val seeded = run.sentToDart("app.heizai/track", "track:location").single() as Map<*, *>
        // The check is exact list equality with no tolerance.
        assertEquals(GPSToGCJ.transformWGS84ToGCJ(22.54, 114.05).toList(), listOf(seeded["latitude"], seeded["longitude"]))

        // On demand, the same point again and less accurate is dropped against the seed.
        run.call("cf_location", "cf_location:start", mapOf("withFilter" to true))
        fix(run, 22.54, 114.05, accuracy = 20f)
        assertEquals(0, run.sentToDart("cf_location", "cf_location:loc").size)
    }

    @Test
    fun bootStartsTheTrackingServiceOnlyWhileTrackingIsWanted() {
        AppRun().call("fplugin.base/channel", "agreePrivacy")
        // Agreeing already started the service once; clearing it means the checks below only see
        // starts caused by the boot receiver.
        shadowOf(app).clearStartedServices()
        AuthStore.store.encode("locationSet", 0)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With tracking off, the boot broadcast starts nothing; once it is on, the same broadcast
        // starts the tracking service.
        assertEquals(null, shadowOf(app).nextStartedService)
        AuthStore.store.encode("locationSet", 1)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(CFLocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun gcj02MovesPointsInChinaAndLeavesOthers() {
        val beijing = GPSToGCJ.transformWGS84ToGCJ(39.9042, 116.4074)
        // Beijing moves, but by less than 0.01 degrees each way, while Paris lies outside China
        // and comes back unchanged.
        assertNotEquals(39.9042, beijing[0], 1e-4)
        assertTrue(Math.abs(beijing[0] - 39.9042) < 0.01 && Math.abs(beijing[1] - 116.4074) < 0.01)
        assertEquals(listOf(48.8566, 2.3522), GPSToGCJ.transformWGS84ToGCJ(48.8566, 2.3522).toList())
        // Longitude first in, latitude first out.
        assertEquals(beijing.toList(), CoordinateConverter.wgs84ToGcj02(116.4074, 39.9042)!!.toList())
    }

    @Test
    fun brandChoosesItsStrategy() {
        fun strategyFor(brand: String): Strategy {
            // Build.BRAND is static, so it is changed by reflection, and a new manager is built
            // for each brand before asking it for a strategy.
            ReflectionHelpers.setStaticField(Build::class.java, "BRAND", brand)
            return ReflectionHelpers.callConstructor(StrategyManager::class.java).getStrategy()
        }
        // Each sub-brand is expected to share its parent brand's strategy class, and an unlisted
        // brand gets the default.
        assertTrue(strategyFor("HONOR") is HuaweiStrategy)
        assertTrue(strategyFor("realme") is OppoStrategy)
        assertTrue(strategyFor("iQOO") is VivoStrategy)
        assertTrue(strategyFor("Pixel") is DefaultStrategy)
    }
}

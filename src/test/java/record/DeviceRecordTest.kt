/*
 * Tests device records. RecordRun gives the test classes a row count over my_table in CFDR.db,
 * plus a helper that broadcasts an action and idles 200 ms. Each subclass starts an AppRun,
 * enables record type 2 through setRecordTypes, and watches what reaches Dart and the database.
 * The three classes cover a record that is stored and uploaded, the three-second merge of records
 * of one type, and retries after failed uploads.
 */
package record

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppRun

/** The store as the start joins it: each test class runs in a JVM of its own, as the app's singletons need. */
abstract class RecordRun {
    protected val app get() = RuntimeEnvironment.getApplication()

    /**
     * Counts rows straight from the database file, opened read-only, so the check does not go
     * through the app's own store code.
     */
    protected fun storedRows(): Int = SQLiteDatabase.openDatabase(app.getDatabasePath("CFDR.db").path, null, SQLiteDatabase.OPEN_READONLY)
        .use { db -> db.rawQuery("SELECT COUNT(*) FROM my_table", null).use { it.moveToFirst(); it.getInt(0) } }

    protected fun screen(run: AppRun, action: String) {
        app.sendBroadcast(Intent(action))
        run.idle(200)
    }

}

@RunWith(RobolectricTestRunner::class)
class DeviceRecordTest : RecordRun() {
    @Test
    fun aScreenChangeIsStoredToldToDartAndUploaded() {
        val run = AppRun()
        val uploads = mutableListOf<Any?>()
        // Dart's answer of 200 to uploadRecords is taken as a successful upload.
        run.answers["uploadRecords"] = { uploads.add(it); 200 }
        assertEquals(true, run.call("cf_device_record", "setRecordTypes", listOf(2)).value)
        screen(run, Intent.ACTION_SCREEN_OFF)
        val saved = run.sentToDart("cf_device_record", "onRecordSaved").single() as Map<*, *>
        assertEquals("screen off", saved["Des"])
        assertEquals(2, saved["Type"])
        assertEquals("screen off", ((uploads.single() as List<*>).single() as Map<*, *>)["des"])
        // After that upload the record's row is gone from CFDR.db.
        assertEquals(0, storedRows())

        // A type Dart did not ask for is not stored.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100))
        run.idle(200)
        assertEquals(1, run.sentToDart("cf_device_record", "onRecordSaved").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class RecordDebounceTest : RecordRun() {
    @Test
    fun recordsOfOneTypeWithinThreeSecondsKeepTheLast() {
        val run = AppRun()
        run.call("cf_device_record", "setRecordTypes", listOf(2))
        screen(run, Intent.ACTION_SCREEN_OFF)
        // Screen on and user present follow within the three-second window. So only screen off is
        // sent at once, and after the window the last record, user present, is the one that comes
        // through.
        screen(run, Intent.ACTION_SCREEN_ON)
        screen(run, Intent.ACTION_USER_PRESENT)
        assertEquals(listOf("screen off"), run.sentToDart("cf_device_record", "onRecordSaved").map { (it as Map<*, *>)["Des"] })
        run.idle(3200)
        assertEquals(listOf("screen off", "user present"), run.sentToDart("cf_device_record", "onRecordSaved").map { (it as Map<*, *>)["Des"] })
        // Dart has not answered the first upload, so the second record waits for it.
        assertEquals(1, run.sentToDart("cf_device_record", "uploadRecords").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class RecordUploadRetryTest : RecordRun() {
    @Test
    fun failedUploadsRetryThreeTimesAndCode90001DropsTheBatch() {
        val run = AppRun()
        var code = 500
        var calls = 0
        run.answers["uploadRecords"] = { calls++; code }
        run.call("cf_device_record", "setRecordTypes", listOf(2))
        screen(run, Intent.ACTION_SCREEN_OFF)
        // With code 500 the upload is tried four times, the first attempt plus three retries, and
        // the row stays stored.
        assertEquals(4, calls)
        assertEquals(1, storedRows())

        // Once Dart answers 90001, the next upload attempt drops the stored batch, so no rows
        // remain.
        code = 90001
        run.idle(3200)
        screen(run, Intent.ACTION_SCREEN_ON)
        assertEquals(0, storedRows())
    }
}

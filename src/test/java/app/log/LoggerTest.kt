/*
 * Checks that a line given to Logger ends up in the file the app's LogImpl back end writes,
 * `.log.tmp` in the private `xlog` directory.
 */
package app.log

import android.content.Context
import appcore.AppApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class LoggerTest {

    @Test
    fun lineLoggedThroughLoggerLandsInTheLogImplFile() {
        // AppApplication.onCreate has set the logger up with its LogImpl back end.
        val app = RuntimeEnvironment.getApplication()
        Logger.getInstance().log("LoggerTest", "hello from the test")

        val file = File(app.getDir("xlog", Context.MODE_PRIVATE), ".log.tmp")
        // The write can land later, so the test polls every 50 ms for up to five seconds; the
        // final check also needs the `LoggerTest: ` tag before the text.
        val deadline = System.currentTimeMillis() + 5000
        while (!(file.exists() && file.readText().contains("hello from the test")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(file.exists() && file.readText().contains("LoggerTest: hello from the test"))
    }
}

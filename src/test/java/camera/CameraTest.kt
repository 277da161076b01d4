/*
 * Tests the camera code through the running app and through ImageUtils directly. One test
 * registers a back camera with id 0 and a front camera with id 1 in the shadow CameraManager,
 * creates the camera platform view and runs a preview check. Another saves a known three-colour
 * still for each camera and reads where each colour lands. The last checks how a preview size is
 * picked by aspect ratio.
 */
package camera

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.ViewGroup
import app.camera.ImageUtils
import com.calnovex.heizai.R
import com.calnovex.heizai.views.AutoFitSurfaceView
import com.calnovex.heizai.views.CameraContainerView
import io.flutter.plugin.platform.PlatformViewWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import testing.AppRun
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun cameraViewShowsItsContainersAndPreviewCheckPutsTheBackCameraInTheMainOne() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, characteristics)
        }
        val run = AppRun()
        // Builds the view through the engine's registry, as Dart would, with view id 1 and the
        // creation params `w` and `h`.
        val view = run.activity.flutterEngine!!.platformViewRegistry
            .createView(run.activity, "com.calnovex.heizai/camera_view", 1, mapOf("w" to 300.0, "h" to 400.0))
        val container = view.view as CameraContainerView
        assertTrue(container.parent is PlatformViewWrapper)
        // A live thread named CameraBackground shows the view started its background worker when
        // it was created.
        assertTrue(Thread.getAllStackTraces().keys.any { it.name == "CameraBackground" && it.isAlive })

        run.call("app.heizai/camera", "camera:previewCheck")
        val main = container.findViewById<ViewGroup>(R.id.main_container)
        // The preview surface sits first in the main container while the second container stays
        // empty, so the back camera (id 0) took the main slot.
        assertTrue(main.getChildAt(0) is AutoFitSurfaceView)
        assertEquals(0, container.findViewById<ViewGroup>(R.id.sec_container).childCount)
    }

    private fun stillOf(cameraId: String): Bitmap {
        // 40x20: the left half red above green, the right half blue.
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
            // Red fills x 0..19 for rows 0..9, green fills x 0..19 for rows 10..19, and blue fills
            // x 20..39.
            for (x in 0 until 40) for (y in 0 until 20) setPixel(x, y, if (x >= 20) Color.BLUE else if (y < 10) Color.RED else Color.GREEN)
        }
        // The bitmap is encoded as PNG, so its colours go into saveImage unchanged; the camera id
        // passed with it decides the turn and mirroring checked below.
        val jpeg = ByteArrayOutputStream().also { source.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val file = File(app.cacheDir, "still$cameraId.jpg")
        ImageUtils.saveImage(file.path, jpeg, cameraId)
        return file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    /** The nearest of red, green and blue to a pixel. */
    private fun pure(pixel: Int) = listOf(Color.RED, Color.GREEN, Color.BLUE)
        .minBy { Math.abs(Color.red(it) - Color.red(pixel)) + Math.abs(Color.green(it) - Color.green(pixel)) + Math.abs(Color.blue(it) - Color.blue(pixel)) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backStillsTurnAQuarterAndFrontStillsAreMirroredToo() {
        // Back mapping: output (x, y) reads source (y, 19 - x), so (5,5) takes green from (5,14),
        // (15,5) takes red from (5,4) and (5,35) takes blue from (35,14).
        val back = stillOf("0")
        // Front mapping: output (x, y) reads source (39 - y, 19 - x), so (5,5) takes blue from
        // (34,14), (5,35) takes green from (4,14) and (15,35) takes red from (4,4).
        val front = stillOf("1")
        // Both turns swap 40x20 to 20x40. Samples go through pure() to the nearest primary instead
        // of being compared exactly, since the still is read back from the saved file.
        assertEquals(20 to 40, back.width to back.height)
        assertEquals(20 to 40, front.width to front.height)
        // The back still turns 90 degrees clockwise: green, red across the top, blue below.
        assertEquals(listOf(Color.GREEN, Color.RED, Color.BLUE), listOf(back.getPixel(5, 5), back.getPixel(15, 5), back.getPixel(5, 35)).map(::pure))
        // The front still turns the other way and is mirrored: blue on top, green then red below.
        assertEquals(listOf(Color.BLUE, Color.GREEN, Color.RED), listOf(front.getPixel(5, 5), front.getPixel(5, 35), front.getPixel(15, 35)).map(::pure))
    }

    @Test
    fun previewSizeIsTheLargestOfTheViewsAspectElseTheFirst() {
        val sizes = arrayOf(Size(640, 480), Size(1280, 720), Size(1920, 1080), Size(1440, 1080))
        // For 16:9 only 1280x720 and 1920x1080 match, and the larger wins; for 4:3 it is 640x480
        // or 1440x1080, the larger again; 1:2 matches none, so the first entry comes back.
        assertEquals(Size(1920, 1080), ImageUtils.chooseOptimalSize(sizes, 16, 9))
        assertEquals(Size(1440, 1080), ImageUtils.chooseOptimalSize(sizes, 4, 3))
        assertEquals(Size(640, 480), ImageUtils.chooseOptimalSize(sizes, 1, 2))
    }
}

package app.veldatia.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The shell's jobs, each through the screens against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class ShellTest {
    @get:Rule
    val app = appRule()

    /**
     * The start (README): the app opens on the directory the stand-in serves. It leaves what the
     * first screen shows in target/start.png and prints the screen's text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun start() {
        app.settle()
        app.waitForText(mainActivityText.instituteDirectory)
        val view = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(app.screenText())
        app.scrollTo("Disha Study Circle")
    }
}

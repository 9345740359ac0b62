package app.veldatia.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The shell's jobs, each through the screens against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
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

    private fun phone(n: Int) = "+9198765%05d".format(n)

    /** The directory lists the published institutes; search and the exam filters narrow it. */
    @Test
    fun browseAndSearch() {
        app.settle()
        app.scrollTo(mainActivityText.instituteCount(2))
        val list = app.onAllNodes(hasScrollToIndexAction()).onFirst()
        list.performScrollToIndex(0)
        app.onNode(hasSetTextAction()).performTextInput("banking")
        app.scrollTo(mainActivityText.instituteCount(1))
        app.scrollTo("Lakshmi Academy")
        list.performScrollToIndex(0)
        app.tap(mainActivityText.clear)
        app.tap("SSC CGL")
        app.scrollTo(mainActivityText.instituteCount(1))
        app.scrollTo("Disha Study Circle")
    }

    /** Signed in, an institute's page follows and unfollows it, on the server too. */
    @Test
    fun openFollowAndUnfollow() {
        val phone = phone(1)
        app.signIn(phone)
        app.scrollTo("Lakshmi Academy")
        app.tap("Lakshmi Academy")
        app.settle()
        app.tap(profileScreensText.followInstitute)
        app.settle()
        assertEquals(setOf("inst-2"), StandIn.server.accounts.user(phone).following)
        app.tap(profileScreensText.unfollowInstitute)
        app.settle()
        assertEquals(emptySet<String>(), StandIn.server.accounts.user(phone).following)
        app.waitForText(profileScreensText.followInstitute)
    }

    /** Sign in with the logged code, rename on the account page, then sign out. */
    @Test
    fun signInRenameAndSignOut() {
        val phone = phone(2)
        app.signIn(phone)
        app.onNodeWithContentDescription(mainActivityText.account).performClick()
        app.waitForText(profileScreensText.yourAccount)
        app.onNode(hasSetTextAction()).performTextReplacement("Nisha Rao")
        app.tap(profileScreensText.saveDisplayName)
        app.settle()
        assertEquals("Nisha Rao", StandIn.server.accounts.user(phone).displayName)
        assertEquals("Nisha Rao", app.model.account?.displayName)
        app.tap(profileScreensText.signOut)
        app.settle()
        assertNull(app.model.account)
        app.waitForText(mainActivityText.instituteDirectory)
    }

    /** Following shows the followed institutes and their quizzes; My quizzes the entered ones. */
    @Test
    fun followingAndMyQuizzes() {
        val phone = phone(3)
        app.signIn(phone)
        val user = StandIn.server.accounts.user(phone)
        user.following += "inst-2"
        user.enrolled += "0a1b2c3d-0000-4a4a-8b8b-000000000001"
        app.tap(mainActivityText.following)
        app.settle()
        app.waitForText(mainActivityText.quizzesFromYourInstitutes)
        app.waitForText("Banking awareness live")
        app.scrollTo("Lakshmi Academy")
        app.tap(getDirectoryModelText().myQuizzes)
        app.settle()
        app.waitForText("Polity sprint")
    }
}

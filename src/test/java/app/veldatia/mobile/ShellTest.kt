package app.veldatia.mobile

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.graphics.Canvas
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Instant
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    /** Under an exam filter, an institute whose next quiz is for that exam comes first; BSSC is not SSC. */
    @Test
    fun anExamFilterPutsFirstTheInstituteWhoseNextQuizIsForThatExam() {
        val edition = QuizListing("e-1", "Mock", Instant.parse("2026-01-05T10:00:00Z"), 10, "")
        val bssc = Institute(id = "b", competitions = listOf("SSC", "BSSC"), nextOpenQuiz = "BSSC Inter Level Mock", nextOpenEdition = edition)
        val ssc = Institute(id = "s", competitions = listOf("SSC"), nextOpenQuiz = "SSC CGL Mock", nextOpenEdition = edition)
        assertEquals(listOf("s", "b"), listOf(bssc, ssc).byExam("SSC").map { it.id })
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
        app.tap(directoryModelText.myQuizzes)
        app.settle()
        app.waitForText("Polity sprint")
    }

    /**
     * A new institute in three steps, its photo from the picker, then preview and publish: the
     * server holds it, Workspace lists it as published and Explore shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun createPreviewAndPublishAnInstitute() {
        val texts = instituteOnboardingText
        app.signIn(phone(4))
        app.tap(directoryModelText.workspace)
        app.settle()
        app.tap(mainActivityText.createInstitute)
        val fields = app.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Vidya Kendra Patna")
        app.tap(texts.continueStep)
        app.waitForText(texts.handleIssue)
        app.tap("Use @vidya-kendra-patna")
        assertNull(app.model.message)
        fields[2].performTextInput("Morning batches for SSC aspirants.")
        app.tap(texts.continueStep)
        app.onAllNodes(hasSetTextAction())[0].performTextInput("Fraser Road, Patna")
        app.tap("SSC CGL")
        app.tap(texts.continueStep)
        app.tap(texts.choosePhoto)
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        Robolectric.setupContentProvider(PhotoProvider::class.java, "app.veldatia.mobile.test.photos")
        shadowOf(app.activity).receiveResult(
            picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://app.veldatia.mobile.test.photos/1")),
        )
        app.settle()
        assertTrue("${app.model.message}", app.model.photoChange?.isNotEmpty() == true)
        app.tap(texts.previewProfile)
        app.tap(profileScreensText.continueEditing)
        app.waitForText(texts.photoTitle)
        app.tap(texts.previewProfile)
        app.tap(profileScreensText.publishProfile)
        app.settle()
        val saved = StandIn.server.institutes.all().single { it.getString("slug") == "vidya-kendra-patna" }
        assertTrue(saved.getBoolean("published") && saved.optString("photo").isNotEmpty())
        app.tap(directoryModelText.workspace)
        app.settle()
        app.waitForText("Vidya Kendra Patna")
        app.waitForText(mainActivityText.published)
        app.tap(directoryModelText.explore)
        app.settle()
        app.scrollTo("Vidya Kendra Patna")
    }

    /** Only quiz links with a lowercase id and institute links with a plain handle are the app's. */
    @Test
    fun linkPaths() {
        fun path(link: String) = eventPath(Uri.parse(link))
        assertEquals("editions/0a1b2c3d-0000-4a4a-8b8b-000000000003", path("https://veldatia.example/q/0a1b2c3d-0000-4a4a-8b8b-000000000003"))
        assertEquals("institutes/disha-study-circle", path("https://veldatia.example/i/disha-study-circle"))
        assertNull(path("https://veldatia.example/q/0A1B2C3D-0000-4A4A-8B8B-000000000003"))
        assertNull(path("https://veldatia.example/i/disha--circle"))
        assertNull(path("https://veldatia.example/i/disha-study-circle/quizzes"))
        assertNull(path("https://other.example/i/disha-study-circle"))
    }

    /** A link to a quiz opens its public page, and one to an institute its profile. */
    @Test
    fun openQuizAndInstituteLinks() {
        app.settle()
        open("https://veldatia.example/q/0a1b2c3d-0000-4a4a-8b8b-000000000003")
        app.waitForText("Banking awareness live")
        app.waitForText(eventLinksText.signInToOpenQuiz)
        assertEquals(Page.PublicQuiz, app.model.page)
        open("https://veldatia.example/i/disha-study-circle")
        app.waitForText("@disha-study-circle")
        app.waitForText(profileScreensText.followInstitute)
        assertEquals(Page.Detail, app.model.page)
    }

    /**
     * Opens [link] as Android does: the manifest's filter picks MainActivity for the VIEW intent,
     * and the running activity, singleTop and on top, takes it in onNewIntent.
     */
    private fun open(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.activity.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(MainActivity::class.java.name to ActivityInfo.LAUNCH_SINGLE_TOP, target.name to target.launchMode)
        intent.setClassName(target.packageName, target.name)
        val launch = app.activity.intent
        app.runOnUiThread {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, intent)
            // ActivityScenario knows its activity by the intent that launched it, which setIntent replaced.
            app.activity.intent = launch
        }
        app.settle()
    }

    /** Report an institute (the server files a ticket), then hide it from this device's lists. */
    @Test
    fun reportAndHideAnInstitute() {
        val phone = phone(5)
        app.signIn(phone)
        app.scrollTo("Lakshmi Academy")
        app.tap("Lakshmi Academy")
        app.settle()
        app.tap("Report this field")
        app.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString("Fake results")) }
        app.tap("Send report")
        app.settle()
        app.waitForText("Request received")
        assertEquals("inst-2", StandIn.server.accounts.user(phone).tickets.single().getString("institute"))
        app.tap("Done")
        app.tap("Hide this field")
        app.tap("Hide on this device")
        app.settle()
        app.scrollTo(mainActivityText.instituteCount(1))
        app.scrollTo("Disha Study Circle")
    }
}

/** Hands over one JPEG under a content URI, as the system photo picker does. */
class PhotoProvider : ContentProvider() {
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File.createTempFile("photo", ".jpg")
        val bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/*
 * The shared start for the tests that drive the app through its screens: appRule() starts the
 * stand-in server (StandIn) and then launches MainActivity against it with Compose's test rule,
 * as the app starts on a device (LakshyaSetuApp, then MainActivity, through the manifest). The
 * helpers wait for the model's requests, which run on their own threads, and sign in through the
 * account screen with the code the stand-in logged. Leave the screen at Robolectric's default size
 * where a dialog with a text field shows: under a `qualifiers` size such a dialog never lets Compose
 * go idle.
 */
package app.veldatia.mobile

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.RuntimeEnvironment

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Starts the stand-in server, then gives the rule that launches MainActivity against it. */
fun appRule(): AppRule {
    StandIn.start()
    freshNewsStore()
    freshUiDispatcher()
    // As Android starts the app: the manifest's androidx.startup provider initialises WorkManager.
    RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("app.veldatia.mobile.androidx-startup")?.close()
    return createAndroidComposeRule<MainActivity>()
}

/**
 * Forgets the news store's process-wide database and repository, as a new process would: a sync
 * that an earlier test left waiting for its (now gone) main thread still holds their lock.
 */
fun freshNewsStore() {
    for (name in listOf("database", "repository")) {
        NewsGraph::class.java.getDeclaredField(name).apply { isAccessible = true }.set(NewsGraph, null)
    }
}

/**
 * Frees Compose's process-wide main dispatcher, as a new process would: Robolectric drops the main
 * looper's queue after each test, and a dispatch that an earlier test left there keeps the
 * dispatcher waiting for it, with every later task (the snapshot applier's) queued behind.
 */
fun freshUiDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
        AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
    dispatcher.dispatch(EmptyCoroutineContext) {}
}

/**
 * Opens the question bank's picker with [open] and gives the matcher of its entries. Compose's test
 * dispatcher resumes the picker's load on the server call's thread; when it lands during the
 * dialog's first composition, the dialog misses the loaded bank (its recomposer stays idle).
 * Closing and opening it again, as a user would, loads it anew.
 */
fun AppRule.openBankPicker(open: () -> Unit): SemanticsMatcher {
    val pick = hasContentDescription("Select ", substring = true)
    for (attempt in 1..3) {
        open()
        if (runCatching { waitUntil(10_000) { onAllNodes(pick).fetchSemanticsNodes().isNotEmpty() } }.isSuccess) break
        // the dialog is the last window
        onAllNodesWithContentDescription(BankText.close).onLast().performClick()
        waitForIdle()
    }
    return pick
}

/** The activity's model, the one its screens show. */
val AppRule.model: DirectoryModel
    get() = ViewModelProvider(activity)[DirectoryModel::class.java]

/** Steps back with the top bar's back. */
fun AppRule.back() {
    onNodeWithContentDescription(mainActivityText.back).performClick()
    waitForIdle()
}

/** Waits until the model runs no request (10 s at most). */
fun AppRule.settle() {
    waitUntil(10_000) { runOnIdle { !model.busy } }
    waitForIdle()
}

/** Waits until some node shows [text] (10 s at most). */
fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Scrolls the page's list until the node that shows [text] is on screen. */
fun AppRule.scrollTo(text: String) {
    waitUntil(10_000) {
        runCatching { onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }
    waitForIdle()
}

/**
 * Taps the node that shows [text], scrolled into view first where its page scrolls, once it is
 * enabled (a button stays disabled while the model is busy, and a click on it would be lost).
 */
fun AppRule.tap(text: String) {
    val node = onNodeWithText(text)
    runCatching { node.performScrollTo() }
    waitUntil(10_000) { runCatching { node.assertIsEnabled() }.isSuccess }
    node.performClick()
    waitForIdle()
}

/**
 * Signs in as [phone] through the account screen: the number, the terms, the code the stand-in
 * logged, then back to the page where sign-in began.
 */
fun AppRule.signIn(phone: String) {
    settle()
    onNodeWithContentDescription(mainActivityText.account).performClick()
    onNode(hasSetTextAction()).performTextInput(phone)
    onNode(isToggleable()).performClick()
    tap("Send WhatsApp code")
    settle()
    check(model.challenge.isNotEmpty()) { "No code was sent: ${model.message}" }
    onNode(hasSetTextAction()).performTextInput(StandIn.code(phone))
    tap(profileScreensText.verifyCode)
    settle()
    check(model.account != null) { "Not signed in: ${model.message}" }
}

/** The text the screen shows, one line a node, in the order the nodes are drawn. */
fun AppRule.screenText(): String {
    val lines = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.let { texts -> lines += texts.joinToString(" ") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "[$it]" }
        node.children.forEach(::walk)
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return lines.filter { it.isNotBlank() }.joinToString("\n")
}

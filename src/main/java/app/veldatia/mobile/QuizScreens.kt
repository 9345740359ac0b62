/*
 * Lays out an authoring form above the soft keyboard and uses the available height to decide where
 * its foot section goes.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val txt: QuizScreensText get() = quizScreensText

/*
 * Scrollable authoring form with a foot section. On short screens the foot
 * scrolls along with the content; otherwise it sits below a rule in its own
 * height-capped scroll area.
 */
@Composable
fun AuthoringPage(
    foot: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Remembered outside the constraints block, so the content's scroll position carries over when
    // the layout switches between the short and tall arrangements.
    val scroll = rememberScrollState()
    // imePadding shrinks maxHeight while the keyboard is open, which can flip the short check.
    BoxWithConstraints(modifier.fillMaxSize().imePadding()) {
        val short = maxHeight < 320.dp
        // At 800dp of height, the foot may take at most 288dp.
        val footCap = maxHeight * 0.36f
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the content whatever height the foot area leaves.
            Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(scroll)) {
                content()
                if (short) foot()
            }
            if (!short) {
                Rule()
                // A separate scroll state lets the foot scroll on its own, apart from the content.
                Column(Modifier.fillMaxWidth().heightIn(max = footCap).verticalScroll(rememberScrollState())) {
                    foot()
                }
            }
        }
    }
}

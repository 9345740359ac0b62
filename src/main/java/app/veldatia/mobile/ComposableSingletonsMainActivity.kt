/*
 * Holds fixed composable lambdas as fields of one object, so each piece of UI is built once and
 * then reused wherever it is passed as slot content. The receiver type of each field decides where
 * it can go: a plain slot, a row slot, or a lazy list item.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val txt: MainActivityText get() = mainActivityText

// Composable lambdas shared by the screens in MainActivity.
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsMainActivity {
    /**
     * Shows the search glyph in the muted color. It takes no receiver, so it fits any plain
     * composable slot.
     */
    internal val searchIcon: @Composable () -> Unit =
        { JournalIcon(
            JournalGlyph.Search,
            muted,
        ) }

    /**
     * The RowScope receiver limits this to row-scoped slots, where it shows the clear label.
     */
    internal val clearLabel: @Composable RowScope.() -> Unit =
        { Text(txt.clear) }

    /**
     * The LazyItemScope receiver means this can only be emitted as lazy list item content.
     */
    internal val quickPracticeItem: @Composable LazyItemScope.() -> Unit =
        { QuickPractice() }

    internal val quizzesFromYourInstitutesHeading: @Composable LazyItemScope.() -> Unit =
        { ListHeading(txt.quizzesFromYourInstitutes) }

    /**
     * Adds a section gap and 14 dp of top padding so this heading stands apart from the items
     * above it.
     */
    internal val yourInstitutesHeading: @Composable LazyItemScope.() -> Unit =
        { SectionGap()
        ListHeading(
            txt.yourInstitutes,
            Modifier.padding(top = 14.dp),
        ) }
}

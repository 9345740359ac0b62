/*
 * Holds fixed composable content blocks for the study screens: button labels with a RowScope
 * receiver, icon and text slots with no receiver, and list entries with a LazyItemScope receiver.
 * Each value is built once, when the object is first used, and takes no parameters, so callers can
 * pass the same instance to a slot on every recomposition. All text comes from txt and all colors
 * and spacing from Ink, Muted, Blue and Edge, so changes there reach every block here.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Screen text in the app's current language. */
private val txt: StudyScreensText get() = studyScreensText

// Shared, state-free composable lambdas used by the study screens.
internal object ComposableSingletonsStudyScreens {
    /**
     * The RowScope receiver lets this fit a content slot typed RowScope.() -> Unit, such as a
     * Material3 button's; the body never uses the receiver.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text(txt.retry)
    }

    internal val myTagsLabel: @Composable RowScope.() -> Unit = {
        Text(txt.myTags)
    }

    internal val readTodayAgainLabel: @Composable RowScope.() -> Unit = {
        Text(txt.readTodayAgain)
    }

    internal val allNewsLabel: @Composable RowScope.() -> Unit = {
        Text(txt.allNews)
    }

    /**
     * Matches the search icon further down except for its color: Ink here, Muted there.
     */
    internal val searchButtonIcon: @Composable () -> Unit = {
        JournalIcon(JournalGlyph.Search, Ink)
    }

    internal val tabRowDivider: @Composable () -> Unit = {
        Rule()
    }

    /**
     * This block and the two other tryAgain labels are separate instances with the same content,
     * so a label change must be made in all three.
     */
    internal val monthFailedTryAgainLabel: @Composable RowScope.() -> Unit = {
        Text(txt.tryAgain)
    }

    internal val monthOfflineTryAgainLabel: @Composable RowScope.() -> Unit = {
        Text(txt.tryAgain)
    }

    /**
     * The Box fills the row width and centers the spinner, with Edge padding on every side.
     */
    internal val loadingSpinner: @Composable LazyItemScope.() -> Unit = {
        Box(
            Modifier.fillMaxWidth().padding(Edge),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Blue)
        }
    }

    internal val showMoreLabel: @Composable RowScope.() -> Unit = {
        Text(txt.showMore)
    }

    internal val clearLabel: @Composable RowScope.() -> Unit = {
        Text(txt.clear)
    }

    internal val searchPlaceholderText: @Composable () -> Unit = {
        Text(txt.searchNews)
    }

    internal val searchFieldIcon: @Composable () -> Unit = {
        JournalIcon(JournalGlyph.Search, Muted)
    }

    /**
     * These three list headers differ only in the string passed to FoundHeading.
     */
    internal val foundNewsHeading: @Composable LazyItemScope.() -> Unit = {
        FoundHeading(txt.foundNews)
    }

    internal val foundCardsHeading: @Composable LazyItemScope.() -> Unit = {
        FoundHeading(txt.foundCards)
    }

    internal val foundDecksHeading: @Composable LazyItemScope.() -> Unit = {
        FoundHeading(txt.foundDecks)
    }

    /**
     * A plain Muted bodyMedium note padded by Edge on all sides, with no heading semantics, unlike
     * the alerts header.
     */
    internal val decksNotSearchedNote: @Composable LazyItemScope.() -> Unit = {
        Text(
            txt.decksNotSearched,
            Modifier.padding(Edge),
            color = Muted,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    internal val examsTryAgainLabel: @Composable RowScope.() -> Unit = {
        Text(txt.tryAgain)
    }

    internal val changeLabel: @Composable RowScope.() -> Unit = {
        Text(txt.change)
    }

    /**
     * The done label is defined twice as separate instances, here and further down.
     */
    internal val readerDoneLabel: @Composable RowScope.() -> Unit = {
        Text(txt.done)
    }

    internal val stateNewsText: @Composable () -> Unit = {
        Text(txt.stateNews)
    }

    /**
     * The heading semantics let screen readers treat the title as a heading, and Rule is emitted
     * inside the same item, so both scroll as one entry.
     */
    internal val alertsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            txt.alerts,
            Modifier
                .padding(horizontal = Edge, vertical = 14.dp)
                .semantics { heading() },
            color = Ink,
            style = MaterialTheme.typography.headlineMedium
        )
        Rule()
    }

    internal val backToCardLabel: @Composable RowScope.() -> Unit = {
        Text(txt.backToCard)
    }

    internal val reportDoneLabel: @Composable RowScope.() -> Unit = {
        Text(txt.done)
    }

    internal val notNowLabel: @Composable RowScope.() -> Unit = {
        Text(txt.notNow)
    }

    internal val signInLabel: @Composable RowScope.() -> Unit = {
        Text(txt.signIn)
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(txt.cancel)
    }
}

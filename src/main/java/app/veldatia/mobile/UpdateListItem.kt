/*
 * Draws one clickable update row whose column holds the card's tag line and headline, with the
 * padding inside the click area. Everything shown and done comes from study: the read action, the
 * unread and saved marks, and the clock and zone for dates.
 */
package app.veldatia.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Screen text in the app's current language. */
private val txt: StudyScreensText get() = studyScreensText

/** One row of the updates list, with a rule above every row but the first. */
internal class UpdateListItem(
    private val items: List<NewsCard>,
    private val study: Study,
    private val order: List<NewsCard>,
    private val marks: Boolean,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val card = items[i]
        if (i > 0) Rule()
        // The click lambda is remembered on study, order and card, so it is rebuilt only when one
        // of them changes; indexOf runs at click time and gives -1 if card is not in order.
        Column(
            modifier = Modifier.fillMaxWidth()
                .clickable(
                    onClick =
                        remember(study, order, card) {
                            { study.read(order, order.indexOf(card)) }
                        },
                )
                .padding(horizontal = edge, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Unread shows only when marks is true and study reports the card unread; date stays
            // null, hiding it, unless correctedAt is set.
            CardTags(
                card,
                study.choices,
                unread = marks && study.unread(card),
                date = card.correctedAt?.let { txt.corrected(newsWhen(it, study.now, study.zone)) },
                saved = study.saved(card),
            )
            Text(
                text = card.shownHeadline,
                color = ink,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

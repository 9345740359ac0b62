/*
 * Renders one search result: it takes card i from items, works out its day label from updateAt
 * with study's clock and zone, asks study whether it is saved, and passes all of it to
 * CardRowLine.
 */
package app.veldatia.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/* One row of the news search results list, with a rule above every row but the first. */
internal class NewsSearchItem(
    private val items: List<NewsCard>,
    private val study: Study,
    private val results: List<NewsCard>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val card = items[i]
        if (i > 0) {
            Rule()
        }
        val choices = study.choices
        val day = newsDay(card.updateAt, study.now, study.zone)
        // Unread is always false in search rows; onOpen is remembered on study, results and i, so
        // it opens position i of results and is rebuilt only when one of those changes.
        CardRowLine(
            card,
            choices,
            unread = false,
            date = day,
            saved = study.saved(card),
            onOpen = remember(study, results, i) { NewsSearchRead(study, results, i) },
        )
    }
}

/*
 * Renders the DeckExam at index as a FilterTab showing its shownLabel; tapping the tab passes that
 * exam's slug to pickExam.
 */
package app.veldatia.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CollectionsItemContent(
    private val items: List<DeckExam>,
    private val decks: Decks
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val exam = items[index]

        // The tab is marked only when decks.exam matches this exam's slug.
        FilterTab(exam.shownLabel, decks.exam == exam.slug) {
            decks.pickExam(exam.slug)
        }
    }
}

/*
 * Animates the pager to position modulo edition count, so 7 with 5 editions lands on page 2.
 */
package app.veldatia.mobile

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToEdition(pager: PagerState, position: Int, editions: List<QuizListing>) {
    pager.animateScrollToPage(position % editions.size)
}

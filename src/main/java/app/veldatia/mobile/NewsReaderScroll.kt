/*
 * Animates a pager to the page after the given one.
 */
package app.veldatia.mobile

import androidx.compose.foundation.pager.PagerState

/**
 * Suspends while the scroll runs, so it must be called from a coroutine.
 */
internal suspend fun scrollToNextPage(pager: PagerState, page: Int) {
    pager.animateScrollToPage(page + 1)
}

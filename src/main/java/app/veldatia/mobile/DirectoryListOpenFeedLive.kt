/*
 * Passes a QuizListing straight to DirectoryModel.openLive when invoked as a function.
 */
package app.veldatia.mobile

internal class DirectoryListOpenFeedLive(
    private val model: DirectoryModel
) : (QuizListing) -> Unit {
    override fun invoke(listing: QuizListing) { model.openLive(listing) }
}

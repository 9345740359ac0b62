/*
 * Forwards a QuizListing to DirectoryModel.openLive as a one-argument function value.
 */
package app.veldatia.mobile

internal class DirectoryListOpenEntryLive(
    private val model: DirectoryModel
) : (QuizListing) -> Unit {
    override fun invoke(listing: QuizListing) { model.openLive(listing) }
}

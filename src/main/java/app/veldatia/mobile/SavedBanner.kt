package app.veldatia.mobile

/**
 * What the saved banner says: the news item and the deck it names.
 */
data class SavedBanner(val newsId: String, val deck: String)

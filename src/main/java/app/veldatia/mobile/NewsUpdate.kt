package app.veldatia.mobile

/** An update stamp with the cards it brought. */
data class NewsUpdate(val at: Long, val cards: List<NewsCard>)

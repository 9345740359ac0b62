package app.veldatia.mobile

/** A card's wording: headline, summary, exam point, optional correction note and quick check. */
data class NewsWords(
    val headline: String,
    val summary: String,
    val examPoint: String,
    val correctedNote: String?,
    val quickCheck: CheckWords?,
)

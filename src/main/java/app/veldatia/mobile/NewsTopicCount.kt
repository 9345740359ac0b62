package app.veldatia.mobile

/** A topic with its card count and labels in both languages. */
data class NewsTopicCount(
    val slug: String,
    val label: String,
    val count: Int,
    val labelHi: String = "",
) { val shownLabel get() = inLanguage(label, labelHi) }

package app.veldatia.mobile

/** A tag with the words to show it in, in English and Hindi. */
data class NewsTag(
    val kind: String,
    val slug: String,
    val label: String,
    /** Empty until the tag is known in Hindi. */
    val labelHi: String = "",
) { val shownLabel get() = inLanguage(label, labelHi) }

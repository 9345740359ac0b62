package app.veldatia.mobile

/** A sample card, with its Hindi wording. */
data class DeckSample(
    private val englishPrompt: String,
    private val englishFront: String,
    private val englishBack: String,
    private val promptHi: String = "",
    private val frontHi: String = "",
    private val backHi: String = "",
) { val prompt get() = inLanguage(englishPrompt, promptHi); val front get() = inLanguage(englishFront, frontHi); val back get() = inLanguage(englishBack, backHi) }

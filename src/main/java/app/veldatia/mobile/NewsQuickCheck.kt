/*
 * Holds one multiple-choice quiz question, and words resolves its question, options and
 * explanation together into one language, which defaults to the app's current language.
 */
package app.veldatia.mobile

/**
 * A multiple-choice question with its explanation. Each field has a Hindi counterpart
 * (empty when only English is provided) so the question, the options, and the explanation
 * resolve together in one language.
 */
data class NewsQuickCheck(
    val question: String,
    val options: List<String>,
    val correct: Int,
    val explanation: String,
    val questionHi: String = "",
    val optionsHi: List<String> = emptyList(),
    val explanationHi: String = "",
) {
    /** Resolved wording for the given language; options stay in English when the
     *  translated list does not line up with them. */
    fun words(language: Language = AppLanguage.current): CheckWords {
        // Options are translated pairwise by index, so a Hindi list of a different length (say 4
        // English options and 3 Hindi ones) can't be matched, and every option then stays in
        // English.
        val optionsAligned = optionsHi.size == options.size
        return CheckWords(
            inLanguage(question, questionHi, language),
            if (optionsAligned) {
                options.mapIndexed { index, value -> inLanguage(value, optionsHi[index], language) }
            } else {
                options
            },
            inLanguage(explanation, explanationHi, language),
        )
    }
}

/*
 * Pairs a question with its option texts and an explanation.
 */
package app.veldatia.mobile

data class CheckWords(
    val question: String,
    val options: List<String>,
    val explanation: String
)

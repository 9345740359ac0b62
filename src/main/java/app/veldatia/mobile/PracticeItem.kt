/*
 * Holds one practice question with its options, answer and explanation.
 */
package app.veldatia.mobile

data class PracticeItem(
    val prompt: String,
    val options: List<String>,
    val answer: Int,
    val explanation: String,
)

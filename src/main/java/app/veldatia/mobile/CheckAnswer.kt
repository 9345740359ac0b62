/*
 * Records one answer: card, question, chosen index, correctness and timestamp.
 */
package app.veldatia.mobile

data class CheckAnswer(
    val cardId: String,
    val question: String,
    val choice: Int,
    val correct: Boolean,
    val answeredAt: Long
)

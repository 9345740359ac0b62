/*
 * Pairs a card id with the Long time at which it was read.
 */
package app.veldatia.mobile

data class ReadMark(
    val cardId: String,
    val readAt: Long,
)

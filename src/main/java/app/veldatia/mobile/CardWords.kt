/*
 * Groups five strings into one value with data-class equality and copying.
 */
package app.veldatia.mobile

data class CardWords(
    val prompt: String,
    val front: String,
    val back: String,
    val detail: String,
    val note: String,
)

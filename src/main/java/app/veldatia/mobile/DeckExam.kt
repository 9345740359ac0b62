/*
 * Holds one exam the decks name; shownLabel picks its displayed label through inLanguage.
 */
package app.veldatia.mobile

// An exam the decks name: its slug and label, with an optional Hindi label.
data class DeckExam(val slug: String, val label: String, val labelHi: String = "") {
    val shownLabel get() = inLanguage(label, labelHi)
}

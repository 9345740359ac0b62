/*
 * Gives each review grade a fixed number from 1 to 4 and a caption from revisionText; of maps a
 * number back, returning null outside that range.
 */
package app.veldatia.mobile

/** How well a card came back, with its number. */
enum class Rating(val value: Int) {
    Again(1),
    Hard(2),
    Good(3),
    Easy(4);

    val label: String
        get() = when (this) {
            Again -> revisionText.again
            Hard -> revisionText.hard
            Good -> revisionText.good
            Easy -> revisionText.easy
        }

    companion object {
        fun of(value: Int) = entries.firstOrNull { it.value == value }
    }
}

/*
 * Gives the daily revision reminder its English wording, with singular and plural forms chosen by
 * count.
 */
package app.veldatia.mobile

/** The English reminder text. */
object RevisionReminderEnglish : RevisionReminderText {

    override val channelName = "Revision reminders"

    override val channelAbout = "A daily reminder of the cards due in your decks"

    override fun title(cards: Int) =
        if (cards == 1) "1 card to revise today" else "$cards cards to revise today"

    /**
     * With moreDecks 2, body("Physics", 2, t) reads "Physics and 2 more decks · t"; with 0 it is
     * just "Physics · t".
     */
    override fun body(firstDeck: String, moreDecks: Int, time: String) =
        firstDeck +
            when (moreDecks) {
                0 -> ""
                1 -> " and 1 more deck"
                else -> " and $moreDecks more decks"
            } +
            " · $time"
}

/*
 * Gives the daily revision reminder its Hindi wording; unlike the English text, the title uses one
 * form for every count of cards.
 */
package app.veldatia.mobile

/** The Hindi reminder text. */
object RevisionReminderHindi : RevisionReminderText {

    override val channelName = "रिवीज़न रिमाइंडर"

    override val channelAbout = "आपके डेक के बाकी कार्ड का रोज़ का रिमाइंडर"

    override fun title(cards: Int) = "आज रिवीज़न के लिए $cards कार्ड"

    override fun body(firstDeck: String, moreDecks: Int, time: String) =
        if (moreDecks == 0) "$firstDeck · $time"
        else "$firstDeck और $moreDecks अन्य डेक · $time"
}

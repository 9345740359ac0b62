/*
 * Wording contract for news alerts: the channel text, plus titles and bodies built from counts and
 * headlines.
 */
package app.veldatia.mobile

// Alert wording, one implementation per language.
interface NewsAlertsText {
    val channelName: String
    val channelAbout: String

    fun digestTitle(count: Int): String

    fun headlineAndMore(headline: String, more: Int): String

    fun updateTitle(clock: String, cards: Int): String
}

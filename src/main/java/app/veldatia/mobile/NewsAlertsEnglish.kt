/*
 * English wording for the news alert channel and for the digest and update titles; the update
 * title reuses NewsEnglish.cardCount for its card count.
 */
package app.veldatia.mobile

object NewsAlertsEnglish : NewsAlertsText {
    override val channelName = "News updates"

    override val channelAbout = "The morning digest and alerts for new cards"

    override fun digestTitle(count: Int) =
        if (count == 1) "1 news card to read" else "$count news cards to read"

    override fun headlineAndMore(headline: String, more: Int) = "$headline, and $more more"

    override fun updateTitle(clock: String, cards: Int) = "$clock update: " + NewsEnglish.cardCount(cards)
}

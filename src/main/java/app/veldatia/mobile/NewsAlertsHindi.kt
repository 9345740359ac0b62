/*
 * Hindi wording for the same alerts; unlike the English wording, the digest title uses one form
 * for every count.
 */
package app.veldatia.mobile

object NewsAlertsHindi : NewsAlertsText {
    override val channelName = "समाचार अपडेट"

    override val channelAbout = "सुबह का सार और नए कार्डों की सूचनाएँ"

    override fun digestTitle(count: Int) = "पढ़ने के लिए $count समाचार कार्ड"

    override fun headlineAndMore(headline: String, more: Int) = "$headline, और $more अन्य कार्ड"

    override fun updateTitle(clock: String, cards: Int) = "$clock का अपडेट: " + NewsHindi.cardCount(cards)
}

/*
 * Supplies the Hindi wording for the live quiz lobby through the same LiveLobbyText members, so it
 * can be used wherever the English object is.
 */
package app.veldatia.mobile

object LiveLobbyHindi : LiveLobbyText {
    override val hostConsole = "होस्ट कंसोल"
    override val livePlayAlong = "लाइव क्विज़"
    override val reconnecting = "फिर से जुड़ रहे हैं"
    override val startsIn = "शुरू होने में"
    override val readyToStart = "शुरू करने के लिए तैयार"
    override val waitingForOrganizer = "आयोजक का इंतज़ार है"
    override fun enrolled(count: Int) = "$count नामांकन"
    override val entryConfirmed = "प्रवेश की पुष्टि हुई"
    override val untilScheduledStart = "शुरू होने के तय समय तक"
    override val sinceScheduledStart = "शुरू होने के तय समय से"
    override fun clockSpoken(clock: LobbyTime): String {
        // Only the hour word changes with the count, and it is singular only for exactly 1; the
        // minute and second words are the same for any value, and days are not spoken.
        val components = "${clock.hours} ${if (clock.hours == 1L) "घंटा" else "घंटे"}, " +
            "${clock.minutes} मिनट, ${clock.seconds} सेकंड"
        // The clock parts sit inside the sentence rather than before it. When waiting is set the
        // remaining-time form is used; otherwise the elapsed-time form is used.
        return if (clock.waiting) {
            "शुरू होने के तय समय में $components बाकी"
        } else {
            "शुरू होने के तय समय के बाद $components बीत चुके हैं"
        }
    }
    override val days = "दिन"
    override val hours = "घंटे"
    override val minutes = "मिनट"
    override val seconds = "सेकंड"
    override val scheduledStart = "शुरू होने का तय समय"
    override fun firstQuestionOf(total: Int) = "$total में से प्रश्न 1"
    /**
     * The question word does not change with total, so one template covers every count.
     */
    override fun questionCount(total: Int) = "$total प्रश्न"
    override val checksWhenConnectionReturns =
        "कनेक्शन लौटने पर ऐप मौजूदा राउंड की जाँच करेगा।"
    override val hostOpensAtScheduledTime =
        "तय समय पर क्विज़ शुरू करके सभी खिलाड़ियों के लिए पहला प्रश्न खोलें।"
    override val hostOpensWhenReady =
        "“क्विज़ शुरू करें” चुनते ही सभी नामांकित खिलाड़ियों के लिए पहला प्रश्न खुलेगा।"
    override val appearsWhenOrganizerOpens =
        "आयोजक के खोलते ही पहला प्रश्न यहाँ अपने-आप दिखेगा।"
}

/*
 * Supplies the Hindi wording for the assessment and rehearsal play screens by implementing
 * AssessmentPlayText. Fixed strings sit beside functions that splice caller values into templates.
 * The object holds no state, so its members can be read in any order. The only logic is splitting
 * a seconds count into minutes and seconds, and turning rehearsal phase codes into readable
 * labels.
 */
package app.veldatia.mobile

object AssessmentPlayHindi : AssessmentPlayText {
    override val requestFailed = "अनुरोध पूरा नहीं हो सका।"
    override fun question(number: Int) = "प्रश्न $number"
    override val confirmAnswer = "उत्तर की पुष्टि करें"
    override fun answerSaved(answer: String) = "उत्तर सहेजा गया · $answer"
    override val openingAssessment = "मूल्यांकन खुल रहा है…"
    override val assessmentClosed = "मूल्यांकन बंद हो गया"
    override val assessmentCancelled = "मूल्यांकन रद्द हो गया"
    override val reconnecting = "कनेक्शन टूट गया। फिर से जुड़ रहे हैं…"
    override fun correctAnswer(answer: String) = "सही उत्तर · $answer"
    override fun lastConfirmedAnswer(answer: String) = "पिछला पुष्टि किया गया उत्तर · $answer"
    override fun closes(time: String) = "बंद होने का समय: $time"
    /**
     * The count is inserted as is, with no singular or plural form, so 0, 1 and 5 all read with
     * the same word.
     */
    override fun enrolled(count: Int) = "$count नामांकन"
    override fun entryConfirmed(opens: String) = "आपके प्रवेश की पुष्टि हो गई है। मूल्यांकन $opens पर खुलेगा।"
    override fun timerStarts(minutes: Int) = "शुरू करते ही आपका $minutes मिनट का टाइमर चालू हो जाएगा। पुष्टि के बाद उत्तर बदले नहीं जा सकते।"
    /**
     * remaining is whole seconds: division gives the minutes and the remainder gives the seconds,
     * so 125 yields 2 and 5. Seconds are not zero-padded, and a negative value gives negative
     * parts because Kotlin's / and % truncate toward zero.
     */
    override fun timeAndProgress(remaining: Long, answered: Int, total: Int): String {
        val minutes = remaining / 60
        val seconds = remaining % 60
        return "$minutes मिनट $seconds सेकंड बाकी · $answered / $total उत्तर दिए"
    }

    /**
     * Hindi word order puts total before answered in the sentence, the reverse of the parameter
     * order.
     */
    override fun answeredSoFar(answered: Int, total: Int) = "$total में से $answered प्रश्नों के उत्तर दिए गए। अपना स्कोर और समीक्षा देखने के लिए मूल्यांकन बंद होने के बाद वापस आएँ।"
    override val ownPace = "विद्यार्थी अपनी गति से हल करते हैं। मूल्यांकन बंद होने पर परिणाम जारी किए जाते हैं।"
    override val startAttempt = "प्रयास शुरू करें"
    override val finishAttempt = "प्रयास समाप्त करें"
    override val submitTitle = "अपना प्रयास जमा करें?"
    override val submitBody = "जिन प्रश्नों के उत्तर नहीं दिए गए, उन पर शून्य अंक मिलेंगे। जमा करने के बाद आप उत्तर नहीं बदल सकते।"
    override val submitAttempt = "प्रयास जमा करें"
    override val keepWorking = "हल करना जारी रखें"
    override val timeUp = "समय समाप्त"
    override val attemptSubmitted = "प्रयास जमा हो गया"
    override val rehearsePrivately = "निजी रिहर्सल करें"
    override val privateRehearsals = "निजी रिहर्सल"
    override val invitationCode = "रिहर्सल का आमंत्रण कोड"
    override val joinRehearsal = "रिहर्सल में शामिल हों"
    override val privateRehearsal = "निजी रिहर्सल"
    override fun rehearse(title: String) = "रिहर्सल करें · $title"
    override val rehearsalNote = "यहाँ न कुछ स्कोर होता है, न कोई शुल्क लगता है और न कुछ घोषित होता है।"
    override val leaveRehearsal = "रिहर्सल छोड़ें"
    override val openingRehearsal = "रिहर्सल खुल रही है…"
    override val waitingForHost = "रिहर्सल के होस्ट के पहला प्रश्न खोलने का इंतज़ार है।"
    override fun rehearsalAndPhase(title: String, phase: String): String {
        // Matching on the phase codes is exact and case-sensitive. Any code not listed, for
        // example "Open", passes through unchanged, so an unexpected phase is still shown rather
        // than failing.
        val phaseText = when (phase) {
            "open" -> "उत्तर देना चालू है"
            "locked" -> "उत्तर देना बंद है"
            "revealed" -> "उत्तर दिखा दिया गया है"
            "finished" -> "समाप्त"
            "lobby" -> "लॉबी"
            else -> phase
        }

        // The title and phase are joined with the same middle dot that the other label-plus-value
        // strings here use.
        return "$title · $phaseText"
    }

    /**
     * This shares its wording with the label produced for the "locked" phase above.
     */
    override val answersLocked = "उत्तर देना बंद है"
    override val openTestQuestion = "रिहर्सल का प्रश्न खोलें"
    override val lockTestAnswers = "रिहर्सल में उत्तर देना बंद करें"
    override val revealTestAnswer = "रिहर्सल का उत्तर दिखाएँ"
    override val finishRehearsal = "रिहर्सल समाप्त करें"
    override fun testCounts(participants: Int, answers: Int) = "$participants रिहर्सल प्रतिभागी · इस राउंड में $answers उत्तर"
    override fun secondsRemaining(seconds: Long) = "$seconds सेकंड बाकी"
    override fun yourAnswer(answer: String) = "आपका उत्तर · $answer"
    override fun testScore(score: Int, total: Int) = "रिहर्सल स्कोर · $score / $total"
    override val rehearsalComplete = "रिहर्सल पूरी हुई"
    override val noAnswerRecorded = "कोई उत्तर दर्ज नहीं हुआ"
    override val shareInvitationCode = "यह आमंत्रण कोड अपने रिहर्सल प्रतिभागियों के साथ साझा करें।"
}

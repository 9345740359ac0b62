/*
 * Supplies the Hindi wording for the live quiz screen by implementing every fixed label and
 * message builder of LiveScreenText, so callers can swap languages without changing layout code.
 * Fixed strings are plain properties, while the functions insert counts, times, answers and
 * question numbers into Hindi sentence order. The object holds no mutable state, so any screen can
 * read it at any time.
 */
package app.veldatia.mobile

/**
 * As a singleton object, every caller shares one instance, and switching language means choosing a
 * different LiveScreenText implementation, not changing values here.
 */
internal object LiveScreenHindi : LiveScreenText {
    override val openingQuiz: String = "क्विज़ खुल रहा है…"
    override val standaloneAssessment: String = "स्टैंडअलोन मूल्यांकन"
    override val hostConsole: String = "होस्ट कंसोल"
    override val livePlayAlong: String = "लाइव क्विज़"
    override val confirmedInMyQuizzes: String =
        "पुष्टि हो जाने पर अध्ययन मूल्यांकन मेरे क्विज़ में दिखते हैं।"
    override val enrollmentClosed: String = "नामांकन बंद हो चुका है"
    override val enrollmentNotOpened: String = "नामांकन अभी खुला नहीं है।"
    override val enrollGuidance: String =
        "शुरू होने के तय समय से पहले नामांकन करें। हर राउंड में आपका पहला जमा किया हुआ उत्तर ही अंतिम होगा। हर सही उत्तर पर एक अंक मिलता है।"
    override val acceptRulesAndEnroll: String = "नियम स्वीकार कर नामांकन करें"
    override val followInstituteToEnroll: String = "नामांकन के लिए संस्थान को फ़ॉलो करें"
    override val quizComplete: String = "क्विज़ पूरा हुआ"
    override val answerRevealed: String = "उत्तर दिखाया गया"
    override val answersOpen: String = "उत्तर देना चालू है"
    override val answersLocked: String = "उत्तर लॉक हो गए"
    override val startQuiz: String = "क्विज़ शुरू करें"
    override val finishQuiz: String = "क्विज़ समाप्त करें"
    override val hostWhileOpen: String =
        "समय पूरा होने तक खिलाड़ी उत्तर दे सकते हैं। इसके बाद आप परिणाम दिखा सकते हैं।"
    override val hostAfterLock: String =
        "उत्तर लॉक हो गए हैं। तैयार होने पर सभी खिलाड़ियों को सही उत्तर दिखाएँ।"
    override val hostAfterFinalReveal: String =
        "क्विज़ समाप्त करके रैंकिंग देखें, फिर विजेताओं की घोषणा करें।"
    override val checkingRound: String = "राउंड की स्थिति जाँची जा रही है…"
    override val revealAnswer: String = "राउंड का परिणाम दिखाएँ"
    override val waitingForConfirmation: String = "उत्तर की पुष्टि का इंतज़ार है…"
    override val submitAnswer: String = "उत्तर जमा करें"
    override val noAnswerRecorded: String = "कोई उत्तर दर्ज नहीं हुआ"
    override val readQuestionInHindi: String = "यह प्रश्न हिंदी में पढ़ें"
    override val readQuestionInEnglish: String = "यह प्रश्न अंग्रेज़ी में पढ़ें"
    override val questionWord: String = "प्रश्न"
    override val timeLeft: String = "बचा समय"
    /**
     * This is an abbreviated unit, meant to sit next to a number in tight spaces; secondsRemaining
     * writes the full word instead.
     */
    override val secondsUnit: String = "से."
    override val live: String = "लाइव"
    override val firstAnswerFinal: String = "आपका पहला जमा किया गया उत्तर ही अंतिम है।"
    override val shownAfterLock: String = "समय पूरा होने के बाद होस्ट परिणाम दिखाएँगे।"
    override val hostRevealsNext: String =
        "उत्तर लॉक हो गए हैं। होस्ट के परिणाम दिखाने का इंतज़ार है।"
    override val countsAsMissed: String =
        "यह प्रश्न छूट गया। होस्ट के परिणाम दिखाने का इंतज़ार है।"
    override val rightHeadline: String = "सही!"
    override val wrongHeadline: String = "इस बार नहीं"
    override val missedHeadline: String = "समय खत्म"
    override val correctTag: String = "सही उत्तर"
    override val why: String = "क्यों"
    override val resultsAfterFinish: String = "होस्ट के क्विज़ समाप्त करने पर रैंकिंग दिखेगी।"

    /**
     * The fee arrives already formatted as a string, so currency symbols and digits come from the
     * caller; fee "₹50" with total 10 yields "₹50 प्रवेश · 10 प्रश्न".
     */
    override fun entryAndQuestions(fee: String, total: Int): String = "$fee प्रवेश · $total प्रश्न"

    override fun starts(time: String): String = "शुरू होने का समय: $time"

    override fun enrolled(count: Int): String = "$count नामांकन"

    override fun yourScore(score: Int, total: Int): String = "आपका स्कोर · $score / $total"

    override fun question(number: Int): String = "प्रश्न $number"

    /**
     * Hindi puts the total before the position, so number 3 and total 10 produce "10 में से प्रश्न
     * 3" rather than following the English order.
     */
    override fun questionOf(number: Int, total: Int): String = "$total में से प्रश्न $number"

    override fun secondsRemaining(seconds: Long): String = "$seconds सेकंड बाकी"

    /**
     * The three pieces are joined with the Hindi full stop "।" instead of a period, and the prompt
     * and phase are inserted unchanged, so they should already be Hindi text.
     */
    override fun roundAnnouncement(question: String, prompt: String, phase: String): String =
        "$question। $prompt $phase।"

    /**
     * The arguments are swapped in the output, so count 4 and entries 12 read as "12 में से 4 ने
     * उत्तर दिया".
     */
    override fun answered(count: Int, entries: Int): String = "$entries में से $count ने उत्तर दिया"

    override fun hostAfterReveal(next: Int): String =
        "खिलाड़ी इस राउंड का परिणाम देख रहे हैं। तैयार होने पर प्रश्न $next खोलें।"

    override fun responseCount(count: Int): String = "$count उत्तर"

    /**
     * Only the missed figure says "did not answer"; with 5, 3 and 2 it reads "5 सही · 3 गलत · 2 ने
     * उत्तर नहीं दिया", which matches the wording of unanswered.
     */
    override fun roundTotals(correct: Int, incorrect: Int, missed: Int): String =
        "$correct सही · $incorrect गलत · $missed ने उत्तर नहीं दिया"

    override fun unanswered(count: Int): String = "$count ने उत्तर नहीं दिया"

    override fun openQuestion(number: Int): String = "प्रश्न $number खोलें"

    override fun answerSaved(answer: String): String = "उत्तर सहेजा गया · $answer"

    override fun yourAnswer(answer: String): String = "आपका उत्तर · $answer"

    override fun correctAnswer(answer: String): String = "सही उत्तर · $answer"

    /**
     * This returns the same text as yourAnswer. Only the parameter name shows that it expects an
     * option letter rather than the full answer.
     */
    override fun yourAnswerTag(letter: String): String = "आपका उत्तर · $letter"

    override fun nextOnCue(number: Int): String = "होस्ट के प्रश्न $number खोलने का इंतज़ार है।"
}

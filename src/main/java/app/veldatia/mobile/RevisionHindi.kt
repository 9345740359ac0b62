/*
 * Supplies Hindi text for the same RevisionText contract, with the same members as the English
 * object, so either can stand behind the screen. Time words such as today or this week come before
 * the count phrase instead of after it. Most count phrases have no singular branch because the
 * noun form stays the same. Only the private withdrawn helper switches its verb form for a count
 * of 1.
 */
package app.veldatia.mobile

/** Hindi text for the revision screen. */
object RevisionHindi : RevisionText {

    override val again = "फिर से"
    override val hard = "कठिन"
    override val good = "ठीक"
    override val easy = "आसान"

    override fun rated(rating: String) = "रेटिंग: $rating"

    override val orderDueFirst = "पहले बाकी कार्ड, फिर नए"
    override val orderByTopic = "एक बार में एक टॉपिक"
    override val orderByTopicDetail = "डेक के अपने क्रम में"
    override val orderMixed = "मिला-जुला"

    override val noticeWithdrawn = "आपका सहेजा हुआ एक कार्ड वापस लिया गया"
    override val noticeCorrected = "आपका सहेजा हुआ एक कार्ड सुधारा गया"

    /**
     * withdrawn is private and used only by the four withdrawal phrases. It changes the verb form
     * for exactly 1. For example, withdrawnToday(2) gives "आज 2 कार्ड वापस लिए गए".
     */
    private fun withdrawn(count: Int) =
        if (count == 1) "1 कार्ड वापस लिया गया" else "$count कार्ड वापस लिए गए"

    override fun withdrawnThisWeek(count: Int) = "इस सप्ताह ${withdrawn(count)}"
    override fun withdrawnToday(count: Int) = "आज ${withdrawn(count)}"
    override fun withdrawnYesterday(count: Int) = "बीते कल ${withdrawn(count)}"
    override fun withdrawnOn(count: Int, weekday: String) = "$weekday को ${withdrawn(count)}"

    override val reasonAnswer = "उत्तर गलत है"
    override val reasonOutOfDate = "यह पुराना हो चुका है"
    override val reasonWording = "भाषा उलझाने वाली है"
    override val reasonWrongTopic = "टॉपिक या टैग गलत है"

    override val stageNew = "नया"
    override val stageLearning = "सीख रहे हैं"
    override val stageKnown = "याद"
    override val filterAll = "सभी"
    override val filterDue = "बाकी"
    override val filterLearning = "सीख रहे हैं"
    override val filterKnown = "याद"

    override val dueToday = "आज बाकी"
    /**
     * days is spliced in with no singular branch, so 1 gives "1 दिन में".
     */
    override fun inDays(days: Long) = "$days दिन में"

    override val notStarted = "शुरू नहीं हुआ"
    override val returnsToday = "आज"
    override val returnsTomorrow = "कल"
    override val inOneMinute = "1 मिनट में"

    override val newCard = "नया कार्ड"
    override fun lastSeenDaysAgo(days: Long) = "आखिरी बार $days दिन पहले देखा"
    override val lastSeenToday = "आखिरी बार आज देखा"
    override val lastSeenYesterday = "आखिरी बार बीते कल देखा"

    /**
     * As in English, allDue takes precedence over newPerDay. The reminder state is built as its
     * own phrase and then joined with " · ".
     */
    override fun settingsLine(allDue: Boolean, newPerDay: Int, reminder: Boolean): String {
        val how = when {
            allDue -> "हर दिन सभी बाकी कार्ड"
            newPerDay == 1 -> "रोज़ 1 नया कार्ड"
            else -> "रोज़ $newPerDay नए कार्ड"
        }
        val alert = if (reminder) "रिमाइंडर चालू" else "रिमाइंडर बंद"
        return "$how · $alert"
    }

    override val kickerDeck = "रिवीजन डेक"
    override val ownGroup = "आपके कार्ड"
    override val mistakesTitle = "मेरी गलतियाँ"

    override val subjectNews = "समसामयिकी"
    override val subjectQuizzes = "क्विज़"
    override val subjectOwnDecks = "आपके डेक"

    override fun newsDeckTitle(month: String, year: Int) = "समसामयिकी: $month $year"
    override val kickerNews = "रिवीजन डेक · आपके सहेजे समाचारों से"
    override fun newsDeckEmpty(count: Int) = "${cards(count)} · अभी इसमें कुछ नहीं है"
    override fun newsDeckSavedToday(count: Int, time: String) =
        "${cards(count)} · आखिरी कार्ड आज $time पर सहेजा गया"
    override fun newsDeckSavedOn(count: Int, date: String) =
        "${cards(count)} · आखिरी कार्ड $date को सहेजा गया"

    override val kickerMistakes = "रिवीजन डेक · आपके क्विज़ उत्तरों से"
    /**
     * Here the quiz source comes before the card count, and the quiz count has no singular branch.
     * A null lastAdded yields an empty tail, so (4, 2, null) gives "2 क्विज़ से 4 कार्ड".
     */
    override fun mistakesDeck(count: Int, quizzes: Int, lastAdded: String?): String {
        val source = "$quizzes क्विज़ से"
        val tail = lastAdded?.let { " · आखिरी कार्ड $it को जोड़े गए" }.orEmpty()
        return "$source ${cards(count)}$tail"
    }

    override val kickerOwn = "रिवीजन डेक · आपका अपना"
    override fun ownDeck(count: Int) = "${cards(count)} · यह डेक सिर्फ़ आपको दिखता है"

    override fun aboutMinutes(minutes: Int) = "लगभग $minutes मिनट"

    override fun deckCount(decks: Int) = "$decks डेक"
    /**
     * cards keeps one form for every count, including 1. The news, own-deck and mistakes phrases
     * all build on it.
     */
    override fun cards(count: Int) = "$count कार्ड"

    override fun longDay(weekday: String, day: Int, month: String) = "$weekday, $day $month"

    /**
     * The split is the same as in English, with Hindi units. For example, 90 gives "1 मिनट 30
     * सेकंड" and 45 gives "45 सेकंड".
     */
    override fun sessionTime(seconds: Long): String = if (seconds < 60)
        "$seconds सेकंड" else "${seconds / 60} मिनट ${seconds % 60} सेकंड"
}

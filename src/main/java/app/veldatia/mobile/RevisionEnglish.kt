/*
 * Supplies the English strings and phrase builders for the revision screen through the
 * RevisionText interface, as a stateless singleton. Plain values cover the rating buttons,
 * ordering choices, notices, withdrawal reasons, card stages and deck headings. The functions
 * splice counts, dates and times into phrases. Most count phrases go through cards, so its
 * singular rule carries into the withdrawal, news, mistakes and own-deck lines. Callers pass
 * weekday, month, date and time as ready-made strings, and nothing here formats them.
 */
package app.veldatia.mobile

/** English text for the revision screen. */
object RevisionEnglish : RevisionText {

    override val again = "Again"
    override val hard = "Hard"
    override val good = "Good"
    override val easy = "Easy"

    /**
     * rated wraps whatever label it is given, so passing good gives "rated Good".
     */
    override fun rated(rating: String): String = "rated $rating"

    override val orderDueFirst = "Due cards first, then new ones"
    override val orderByTopic = "One topic at a time"
    override val orderByTopicDetail = "In the deck’s own order"
    override val orderMixed = "Mixed"

    // ── The day's notice, and the reason a card was withdrawn ──────────────
    override val noticeWithdrawn = "A card you saved was withdrawn"
    override val noticeCorrected = "A card you saved was corrected"

    /**
     * All four withdrawal phrases start with cards(count). So 1 gives "1 card withdrawn today" and
     * 3 gives "3 cards withdrawn today".
     */
    override fun withdrawnThisWeek(count: Int) = "${cards(count)} withdrawn this week"
    override fun withdrawnToday(count: Int) = "${cards(count)} withdrawn today"
    override fun withdrawnYesterday(count: Int) = "${cards(count)} withdrawn yesterday"
    override fun withdrawnOn(count: Int, weekday: String) = "${cards(count)} withdrawn on $weekday"

    override val reasonAnswer = "The answer is wrong"
    override val reasonOutOfDate = "It is out of date"
    override val reasonWording = "The wording is confusing"
    override val reasonWrongTopic = "Wrong topic or tag"

    // ── The three stages a card moves through ──────────────────────────────
    override val stageNew = "New"
    override val stageLearning = "Learning"
    override val stageKnown = "Known"
    override val filterAll = "All"
    override val filterDue = "Due"
    override val filterLearning = "Learning"
    override val filterKnown = "Known"

    override val dueToday = "Due today"
    /**
     * Only exactly 1 takes the singular, so 0 gives "in 0 days".
     */
    override fun inDays(days: Long) = if (days == 1L) "in 1 day" else "in $days days"

    override val notStarted = "not started"
    override val returnsToday = "today"
    override val returnsTomorrow = "tomorrow"
    override val inOneMinute = "in 1 min"

    override val newCard = "New card"
    /**
     * days is spliced in as it is, with no singular branch. Today and yesterday have their own
     * fixed strings just below.
     */
    override fun lastSeenDaysAgo(days: Long) = "Last seen $days days ago"
    override val lastSeenToday = "Last seen today"
    override val lastSeenYesterday = "Last seen yesterday"

    /**
     * allDue is checked first, so newPerDay is ignored when allDue is true. For example, (false,
     * 5, true) gives "5 new cards a day · Reminder on".
     */
    override fun settingsLine(allDue: Boolean, newPerDay: Int, reminder: Boolean): String {
        val how = when {
            allDue -> "All due cards each day"
            newPerDay == 1 -> "1 new card a day"
            else -> "$newPerDay new cards a day"
        }
        return "$how · Reminder ${if (reminder) "on" else "off"}"
    }

    override val kickerDeck = "Revision deck"
    override val ownGroup = "Your cards"
    override val mistakesTitle = "My mistakes"

    override val subjectNews = "Current affairs"
    override val subjectQuizzes = "Quizzes"
    override val subjectOwnDecks = "Your decks"

    override fun newsDeckTitle(month: String, year: Int) = "Current affairs: $month $year"
    override val kickerNews = "Revision deck · from news you saved"
    override fun newsDeckEmpty(count: Int) = "${cards(count)} · Nothing in it now"
    override fun newsDeckSavedToday(count: Int, time: String) =
        "${cards(count)} · Last one saved today at $time"
    override fun newsDeckSavedOn(count: Int, date: String) =
        "${cards(count)} · Last one saved on $date"

    override val kickerMistakes = "Revision deck · from your quiz answers"
    /**
     * The quiz count has its own singular rule, and a null lastAdded drops the whole tail. For
     * example, (3, 1, null) gives "3 cards from 1 quiz".
     */
    override fun mistakesDeck(count: Int, quizzes: Int, lastAdded: String?) =
        "${cards(count)} from ${
            if (quizzes == 1) "1 quiz" else "$quizzes quizzes"
        }${lastAdded?.let { " · Last ones added on $it" }.orEmpty()}"

    override val kickerOwn = "Revision deck · your own"
    override fun ownDeck(count: Int) = "${cards(count)} · Only you see this deck"

    override fun aboutMinutes(minutes: Int) =
        if (minutes == 1) "About 1 minute" else "About $minutes minutes"

    override fun deckCount(decks: Int) = if (decks == 1) "1 deck" else "$decks decks"
    override fun cards(count: Int) = if (count == 1) "1 card" else "$count cards"

    override fun longDay(weekday: String, day: Int, month: String) = "$weekday $day $month"

    /**
     * Under 60 seconds, the value is printed as seconds alone. Otherwise it is split by 60, so 125
     * gives "2 min 5 s" and 60 gives "1 min 0 s".
     */
    override fun sessionTime(seconds: Long): String = if (seconds < 60)
        "$seconds s" else "${seconds / 60} min ${seconds % 60} s"
}

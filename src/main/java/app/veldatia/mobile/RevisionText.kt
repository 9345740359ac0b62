/*
 * Declares every string the revision screens show, as a sealed interface whose implementations
 * each supply one language. revisionText picks the implementation for the reader's language each
 * time it is read. Plain properties hold fixed words, while functions take counts, dates or times
 * and build whole sentences, so each language can choose its own plurals and word order.
 */
package app.veldatia.mobile

/** The words the revision screens show. */
sealed interface RevisionText {

    /** The four ratings, in their on-screen order. */
    val again: String

    val hard: String

    val good: String

    val easy: String

    // The kicker above a deck's title.
    val kickerNews: String

    val kickerMistakes: String

    val kickerDeck: String

    val kickerOwn: String

    // Deck orders, subjects and groups.
    val orderMixed: String

    val orderDueFirst: String

    val orderByTopic: String

    val orderByTopicDetail: String

    val subjectNews: String

    val subjectOwnDecks: String

    val subjectQuizzes: String

    val ownGroup: String

    val dueToday: String

    val notStarted: String

    val stageNew: String

    val stageLearning: String

    val stageKnown: String

    // The filters over a deck's cards.
    val filterAll: String

    val filterDue: String

    val filterLearning: String

    val filterKnown: String

    /**
     * The three withdrawn-count functions differ only in the period they name, and each takes the
     * count of withdrawn cards.
     */
    fun withdrawnYesterday(count: Int): String

    fun withdrawnThisWeek(count: Int): String

    fun withdrawnToday(count: Int): String

    val returnsToday: String

    val returnsTomorrow: String

    /** Notices on a corrected or withdrawn card. */
    val noticeCorrected: String

    val noticeWithdrawn: String

    /**
     * Counts are passed in rather than formatted by callers, so each language keeps control of its
     * own plural forms.
     */
    fun cards(count: Int): String

    fun deckCount(decks: Int): String

    fun ownDeck(count: Int): String

    /** A duration in minutes, worded for the reader. */
    fun aboutMinutes(minutes: Int): String

    /** The settings row's line, in the reader's language. */
    fun settingsLine(allDue: Boolean, newPerDay: Int, reminder: Boolean): String

    /** The line shown after a rating. */
    fun rated(rating: String): String

    /** The length of a sitting. */
    fun sessionTime(seconds: Long): String

    /** When a card was last seen. */
    val lastSeenToday: String

    val lastSeenYesterday: String

    fun lastSeenDaysAgo(days: Long): String

    /** A count of days ahead. */
    fun inDays(days: Long): String

    val inOneMinute: String

    /**
     * Takes the weekday already worded, so the implementation only places it within the sentence.
     */
    fun withdrawnOn(count: Int, weekday: String): String

    /** A full date with its weekday. */
    fun longDay(weekday: String, day: Int, month: String): String

    /** The Mistakes deck. */
    val mistakesTitle: String

    fun mistakesDeck(count: Int, quizzes: Int, lastAdded: String?): String

    /** The news deck of one month. */
    fun newsDeckTitle(month: String, year: Int): String

    /**
     * Saved today shows a time of day and saved earlier shows a date; both arrive as strings the
     * caller has already formatted.
     */
    fun newsDeckSavedToday(count: Int, time: String): String

    fun newsDeckSavedOn(count: Int, date: String): String

    fun newsDeckEmpty(count: Int): String

    val newCard: String

    // Reasons a card may be reported for.
    val reasonAnswer: String

    val reasonWording: String

    val reasonWrongTopic: String

    val reasonOutOfDate: String
}

/** The words the revision screens show, in the reader's language. */
val revisionText: RevisionText get() = worded(RevisionEnglish, RevisionHindi)

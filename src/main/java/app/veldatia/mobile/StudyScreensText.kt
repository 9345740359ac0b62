/*
 * Declares all the text the study screens show, covering news cards, answers, reports, tags,
 * search and alerts. StudyScreensEnglish and StudyScreensHindi, which studyScreensText passes
 * to worded, each fill it. Fixed labels are read-only properties. Anything that varies is a
 * function that takes the varying parts, such as a headline, count, time, month, tag or query, and
 * returns the finished line. Callers supply only the values, and the wording stays inside each
 * set.
 */
package app.veldatia.mobile

interface StudyScreensText {
    /**
     * Each property is one complete label with nothing to fill in, so every implementation must
     * give a value for every name here.
     */
    val searchNews: String
    val chooseAnswer: String
    val notAnsweredYet: String
    val skip: String
    val readCardInEnglish: String
    val readCardInHindi: String
    val alertTiming: String
    val alertsOff: String
    val newAlert: String
    val readTodayAgain: String
    val notThisTime: String
    val tryAgain: String
    val oneQuestion: String
    val today: String
    val nextUp: String
    val thisWeek: String
    val all: String
    val allNews: String
    val news: String
    val stateNews: String
    val noUnreadCards: String
    val newCard: String
    /**
     * The headline goes in as a parameter so the returned text can include it.
     */
    fun fromCard(headline: String): String
    val aiSummary: String
    val writtenByAi: String
    val examPoint: String
    val quickCheck: String
    val checkedByPerson: String
    val checkedByRule: String
    val checkedAgainst: String
    val rightAnswer: String
    val checkedBy: String
    fun source(name: String): String
    fun corrected(time: String): String
    fun updated(time: String): String
    val myTags: String
    val tagsExplained: String
    val examsNotFetched: String
    val fetchingExams: String
    val clear: String
    val searchHint: String
    val foundCards: String
    fun noCardsMatch(query: String): String
    val foundNews: String
    val foundDecks: String
    fun inDeck(title: String): String
    val noState: String
    val setUpStudy: String
    val noCardsYetToday: String
    val cardsTodayTitle: String
    /**
     * Like the other Int-taking functions, this receives the raw count, so any singular or plural
     * wording is left to the implementation. The caller passes the number unchanged.
     */
    fun cardsToday(count: Int): String
    val answeredSeeRight: String
    val rightAnswerYours: String
    val answeredRight: String
    fun updateAt(clock: String): String
    fun offlineSavedAt(time: String): String
    fun noCardsUnderToday(tag: String): String
    fun noCardsUnderThisWeek(tag: String): String
    fun noCardsUnderInMonth(tag: String, month: String): String
    val olderNeedsConnection: String
    val cardTooOld: String
    val backToCard: String
    val retry: String
    /**
     * The yesterday flag travels beside the day text, so an implementation can word a day
     * differently when it was yesterday without reading the day string.
     */
    fun openDayCards(day: String, yesterday: Boolean): String
    val reportProblem: String
    val reportProblemDetail: String
    val preparingFor: String
    val offlineNothingSaved: String
    val deskReadsEvery: String
    val deskAnswerUnderAlerts: String
    val reportThisCard: String
    val whatYouReported: String
    val reportSent: String
    val reportTakenDown: String
    val reportBeingChecked: String
    val sending: String
    val signInToReport: String
    val sendReport: String
    val yourReport: String
    val reportNeedsAccount: String
    val signIn: String
    val whatIsWrong: String
    /**
     * Receives both the current note length and the most allowed, so one string can show them
     * together, for example 120 and 500.
     */
    fun noteLength(length: Int, most: Int): String
    val newCardsAppear: String
    val saveAsRevisionCard: String
    fun newCount(count: Int): String
    fun nextUpdateArrives(time: String): String
    val whatDeskFound: String
    fun justArrived(count: Int): String
    val topics: String
    val alerts: String
    val change: String
    val digestsListedHere: String
    fun readFromDay(count: Int, day: String, yesterday: Boolean): String
    /**
     * The caller works out the card number and the total along with the fresh flag, so the
     * implementation only turns them into words.
     */
    fun position(fresh: Boolean, number: Int, total: Int): String
    val done: String
    val nextCard: String
    val notNow: String
    val savedMark: String
    val saveMyTags: String
    val yourAnswer: String
    val openTheCard: String
    val cancel: String
    fun answered(time: String): String
    val correction: String
    val right: String
    val decksNotSearched: String
    fun sent(time: String): String
    fun firstUpdateArrives(time: String): String
    /**
     * The three around functions take the same clock text, and the caller picks today, tomorrow or
     * aroundOn with a named day.
     */
    fun aroundToday(clock: String): String
    fun aroundTomorrow(clock: String): String
    fun aroundOn(clock: String, day: String): String
    val noNewsSaved: String
    fun readNewCards(count: Int): String
    val comesBackOnSchedule: String
    /**
     * Carries the total card count and the unread count for one day, so a single line can report
     * both, along with whether that day was yesterday.
     */
    fun dayHad(day: String, yesterday: Boolean, cards: Int, unread: Int): String
    val reportAgain: String
    val withdrawn: String
    fun olderNewsOnline(month: String): String
    val upToDate: String
    val upToDateTitle: String
    fun lastUpdate(time: String): String
    fun nextOnesArrive(time: String): String
    fun nextUpdateIs(time: String): String
    fun noCardsInMonth(month: String): String
    fun alertsUnread(count: Int): String
    val everyStateNews: String
    val exams: String
    val fetchingNews: String
    fun nextCardsArrive(time: String): String
    val noCardsThisWeek: String
    val noStateChosen: String
    val notificationsOff: String
    fun resultsFromPhone(why: String): String
    fun rightToday(count: Int): String
    val savedAsRevisionCard: String
    val showMore: String
    val startStudying: String
    val stillLooksWrong: String
    val thisStateNews: String
    val todaySoFar: String
    val updatesListedHere: String
    val youReported: String
}

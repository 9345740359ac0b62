/*
 * Supplies the English wording for the study, news, search, tag setup, alert and report screens by
 * implementing StudyScreensText. Fixed labels are plain string properties, and the functions build
 * sentences by placing the times, counts, names, months or queries the caller passes in. Times and
 * clock values arrive already formatted, so the functions only position them and never parse or
 * format them. Counts are pluralised in the same way throughout: exactly 1 is singular, and every
 * other value is plural, including 0 and negatives. The object holds no state and has no required
 * call order.
 */
package app.veldatia.mobile

/**
 * A single stateless instance: every member returns either a constant or a string built only from
 * its arguments, so the same arguments always give the same text.
 */
object StudyScreensEnglish : StudyScreensText {
    override val news: String = "News"
    override val allNews: String = "All news"
    override val myTags: String = "My tags"
    override val alerts: String = "Alerts"
    override val quickCheck: String = "Quick check"
    override val yourReport: String = "Your report"
    override val searchNews: String = "Search news, cards and decks"
    override val newCard: String = "New"
    override val retry: String = "Retry"
    override val tryAgain: String = "Try again"
    override val change: String = "Change"
    override val done: String = "Done"
    override val cancel: String = "Cancel"
    override val offlineNothingSaved: String = "You are offline, and no cards are saved on this phone yet."
    override val upToDate: String = "You are up to date."
    /**
     * Several strings use typographic characters such as the curly apostrophe and the
     * single-character ellipsis, as do other entries like fetchingNews, notificationsOff and
     * deskAnswerUnderAlerts; new or edited text should keep these characters so the wording stays
     * consistent.
     */
    override val readTodayAgain: String = "Read today’s cards again"
    override val fetchingNews: String = "Fetching the news…"
    override val noNewsSaved: String = "No news has been saved on this phone yet."
    override val noCardsYetToday: String = "No cards yet today."
    override val newCardsAppear: String = "New cards appear here when the next update is published."
    override val nextCard: String = "Next card"
    override val nextUp: String = "Next"
    override val upToDateTitle: String = "You are up to date"
    override val examPoint: String = "Exam point"
    override val savedMark: String = "Saved"
    override val aiSummary: String = "AI summary"
    override val readCardInHindi: String = "Read this card in Hindi"
    override val readCardInEnglish: String = "Read this card in English"
    override val noUnreadCards: String = "No unread cards."
    override val cardsTodayTitle: String = "Cards today"
    override val todaySoFar: String = "Today so far"
    override val today: String = "Today"
    override val thisWeek: String = "This week"
    override val all: String = "All"
    override val noCardsThisWeek: String = "No cards this week."
    override val olderNeedsConnection: String = "Older news needs a connection"
    override val showMore: String = "Show more"
    override val clear: String = "Clear"
    override val searchHint: String = "Search every news card, the cards in your decks and the decks in Collections."
    override val foundNews: String = "News"
    override val foundCards: String = "Your cards"
    override val foundDecks: String = "Decks in Collections"
    override val decksNotSearched: String = "Decks in Collections could not be searched just now."
    override val setUpStudy: String = "Current affairs"
    override val preparingFor: String = "What are you preparing for?"
    override val tagsExplained: String = "Cards under your tags are marked, and each tag becomes a filter in All news. National news is always included. When you are signed in, your exams, topics and state stay with your account on any phone."
    override val exams: String = "Exams"
    override val fetchingExams: String = "Fetching the exam list…"
    override val examsNotFetched: String = "The exam list could not be fetched. You can choose your exams later under My tags."
    override val topics: String = "Topics"
    override val stateNews: String = "State news"
    override val noStateChosen: String = "No state chosen"
    override val everyStateNews: String = "With no state chosen you see news from every state."
    override val thisStateNews: String = "You see national news and news from this state."
    override val notificationsOff: String = "Notifications are switched off for Lakshya Setu in this phone’s settings, so alerts only appear in the alerts list."
    override val alertTiming: String = "The phone decides the exact moment, so an alert can arrive a little late."
    override val startStudying: String = "Start studying"
    override val saveMyTags: String = "Save my tags"
    override val skip: String = "Skip"
    override val noState: String = "No state"
    override val alertsOff: String = "Alerts are off. Choose a morning digest or an alert for every update under My tags."
    override val digestsListedHere: String = "Your morning digests will be listed here."
    override val updatesListedHere: String = "An alert for each update will be listed here."
    override val correction: String = "Correction"
    override val withdrawn: String = "Withdrawn"
    override val newAlert: String = "New"
    override val saveAsRevisionCard: String = "Save as a revision card"
    override val savedAsRevisionCard: String = "Saved as a revision card"
    override val comesBackOnSchedule: String = "It comes back on a schedule until you know it"
    override val oneQuestion: String = "One question on this card"
    override val answeredRight: String = "You answered it right"
    override val answeredSeeRight: String = "You answered it. See the right answer"
    override val youReported: String = "You reported this card"
    override val deskAnswerUnderAlerts: String = "The news desk’s answer will be listed under Alerts."
    override val reportProblem: String = "Report a problem"
    override val reportProblemDetail: String = "A wrong fact, out of date, or a wrong tag"
    override val rightAnswerYours: String = "Right answer · your answer"
    override val rightAnswer: String = "Right answer"
    override val yourAnswer: String = "Your answer"
    override val right: String = "Right."
    override val notThisTime: String = "Not this time."
    override val writtenByAi: String = "Question written by AI from this card"
    override val backToCard: String = "Back to the card"
    override val chooseAnswer: String = "Choose an answer. The first one you choose is kept."
    override val reportSent: String = "Report sent"
    override val signInToReport: String = "Sign in to report a card"
    override val reportThisCard: String = "Report this card"
    override val reportBeingChecked: String = "The news desk checks it against the card’s sources. Its answer will be listed under Alerts."
    override val reportTakenDown: String = "Enough readers have reported this card, so it has been taken down while the news desk checks it."
    override val reportNeedsAccount: String = "A report needs an account, so that each reader counts once and the news desk can answer you. Reading the news needs none."
    override val signIn: String = "Sign in"
    override val notNow: String = "Not now"
    override val whatIsWrong: String = "What is wrong? (optional)"
    override val sending: String = "Sending…"
    override val sendReport: String = "Send report"
    override val deskReadsEvery: String = "The news desk reads every report and does not see who sent it."
    override val notAnsweredYet: String = "The news desk has not answered yet"
    override val whatYouReported: String = "What you reported"
    override val whatDeskFound: String = "What the desk found"
    override val checkedAgainst: String = "Checked against"
    override val checkedBy: String = "Checked by"
    override val checkedByRule: String = "The automatic take-down rule. A person on the news desk checks the card next."
    override val checkedByPerson: String = "A person on the news desk"
    override val openTheCard: String = "Open the card"
    override val stillLooksWrong: String = "Still looks wrong?"
    override val reportAgain: String = "Report the card again"
    override val cardTooOld: String = "This card is more than a week old, so it is no longer saved on this phone. It is listed under All news."

    /**
     * The time is inserted as given, so it must already read naturally after "at", for example
     * "8:15 am".
     */
    override fun offlineSavedAt(time: String): String =
        "You are offline. These cards were saved on this phone at $time."

    /**
     * The three around functions produce fragments with no capital letter or full stop, so they
     * can be placed inside another sentence. For example, aroundTomorrow("7:00") gives "around
     * 7:00 tomorrow", and passing that to nextCardsArrive would give "The next cards arrive around
     * 7:00 tomorrow."
     */
    override fun aroundToday(clock: String): String = "around $clock"

    override fun aroundTomorrow(clock: String): String = "around $clock tomorrow"

    override fun aroundOn(clock: String, day: String): String = "around $clock on $day"

    override fun updated(time: String): String = "Updated $time"

    override fun newCount(count: Int): String = "$count new"

    override fun alertsUnread(count: Int): String = "Alerts, $count unread"

    /**
     * Pluralises through counted, so justArrived(1) gives "1 card just arrived." and
     * justArrived(3) gives "3 cards just arrived."; 0 gives "0 cards just arrived."
     */
    override fun justArrived(count: Int): String = "${counted(count)} just arrived."

    /**
     * The singular form is used only when the count is exactly 1, so readNewCards(0) gives "Read 0
     * new cards".
     */
    override fun readNewCards(count: Int): String =
        if (count == 1) "Read 1 new card" else "Read $count new cards"

    override fun nextCardsArrive(time: String): String = "The next cards arrive $time."

    override fun cardsToday(count: Int): String = "${counted(count)} today"

    override fun nextUpdateIs(time: String): String = "Next update $time"

    override fun firstUpdateArrives(time: String): String = "The first update arrives $time."

    override fun nextUpdateArrives(time: String): String = "The next update arrives $time."

    /**
     * The order of the branches decides which ending is chosen. unread == 0 is tested first, so a
     * day with 0 cards gives "had 0 cards, and you have read them all." unread == cards is tested
     * before unread == 1, so a day with 1 card and 1 unread reads "you have not read them." rather
     * than "1 of them". For example, dayHad("Monday", false, 5, 2) gives "Monday had 5 cards, and
     * 2 of them you have not read."
     */
    override fun dayHad(day: String, yesterday: Boolean, cards: Int, unread: Int): String {
        val flag = when {
            unread == 0 -> "you have read them all."
            unread == cards -> "you have not read them."
            unread == 1 -> "1 of them you have not read."
            else -> "$unread of them you have not read."
        }
        return "$day had ${counted(cards)}, and $flag"
    }

    override fun readFromDay(count: Int, day: String, yesterday: Boolean): String =
        "Read $count from $day"

    override fun openDayCards(day: String, yesterday: Boolean): String = "Open $day’s cards"

    /**
     * A fresh card gets a "New · " prefix in front of the position, for example position(true, 3,
     * 10) gives "New · 3 of 10" and position(false, 3, 10) gives "3 of 10". The number and total
     * are not checked against each other.
     */
    override fun position(fresh: Boolean, number: Int, total: Int): String {
        val prefix = if (fresh) "New · " else ""
        return "$prefix$number of $total"
    }

    override fun corrected(time: String): String = "Corrected $time"

    override fun source(name: String): String = "Source: $name"

    override fun lastUpdate(time: String): String = "Last update $time"

    override fun nextOnesArrive(time: String): String = "The next ones arrive $time."

    override fun noCardsUnderToday(tag: String): String = "No cards under $tag today."

    override fun noCardsUnderThisWeek(tag: String): String = "No cards under $tag this week."

    /**
     * The month starts the second sentence, so callers should pass it in a form that reads
     * correctly at the start of a sentence.
     */
    override fun olderNewsOnline(month: String): String =
        "This phone keeps the last seven days. $month is read from Lakshya Setu when you are online."

    override fun noCardsUnderInMonth(tag: String, month: String): String =
        "No cards under $tag in $month."

    override fun noCardsInMonth(month: String): String = "No cards in $month."

    override fun updateAt(clock: String): String = "$clock update"

    /**
     * The reason is joined to the fixed sentence with a single space, so it must carry its own
     * closing punctuation. For example, passing "You are offline." gives "You are offline. These
     * news results are from the cards saved on this phone."
     */
    override fun resultsFromPhone(why: String): String =
        "$why These news results are from the cards saved on this phone."

    /**
     * The query is wrapped in curly quotation marks exactly as typed, with no trimming or
     * escaping, so any surrounding spaces appear inside the quotes.
     */
    override fun noCardsMatch(query: String): String = "Nothing matches “$query”."

    override fun inDeck(title: String): String = "In $title"

    override fun fromCard(headline: String): String = "From the card: $headline"

    /**
     * Exactly 1 gives the singular phrase; any other count, including 0, gives "quick checks".
     */
    override fun rightToday(count: Int): String =
        if (count == 1) "1 quick check right today." else "$count quick checks right today."

    /**
     * Builds a character counter such as noteLength(40, 500) giving "40 of 500". The value is
     * placed as given even when length exceeds most.
     */
    override fun noteLength(length: Int, most: Int): String = "$length of $most"

    override fun answered(time: String): String = "Answered $time"

    override fun sent(time: String): String = "Sent $time"

    /**
     * This helper is shared by justArrived, cardsToday and dayHad, so changing the plural rule
     * here changes all three. Only a count of exactly 1 gives "card"; every other value, for
     * example 0 or 12, gives "cards".
     */
    private fun counted(count: Int): String = if (count == 1) "1 card" else "$count cards"
}

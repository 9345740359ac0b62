/*
 * Supplies every English label, message and spoken description for the deck screens, as a
 * stateless singleton implementing DeckScreensText. Fixed wording is held in plain string
 * properties, and wording that depends on counts, names, days or times is built by functions that
 * insert their arguments and pick singular or plural forms themselves. Some functions take counts
 * as Int and choose the grammar, while others take finished strings such as cards or day and
 * insert them unchanged, which leaves that wording to the caller. Only clock formats a value
 * itself, turning a LocalTime into a 12-hour English time.
 */
package app.veldatia.mobile

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The English text of the deck screens. */
object DeckScreensEnglish : DeckScreensText {

    override val signIn = "Sign in"
    override val notNow = "Not now"
    override val cancel = "Cancel"
    override val done = "Done"
    override val close = "Close"
    override val back = "Back"
    override val tryAgain = "Try again"
    override val add = "Add"
    override val adding = "Adding…"
    override val saving = "Saving…"
    override val saveCard = "Save card"

    override val keptWithAccount =
        "Your decks, your ratings and your study days are kept with your account, on any phone."

    override val nothingDueToday = "Nothing due today"
    override val browseCollections = "Browse collections"
    override val browseCollectionsDetail = "Ready-made decks by topic and exam"

    override val cardFront = "Front"
    override val cardBack = "Back"
    override val allCards = "All cards"
    override val writeCard = "Write a card"
    override val deckSettings = "Deck settings"
    override val removeFromMyDecks = "Remove from my decks"
    override val reportMistake = "Report a mistake"

    /**
     * The word due has no plural, so the count is inserted with no branch; 0 gives "0 due".
     */
    override fun countDue(due: Int) = "$due due"

    override fun reviseDue(due: Int) = "Revise $due due"

    /**
     * The 7-day window is fixed in the text, and studied is inserted unchecked. The closing
     * sentence repeats missedDayResetsNothing word for word, so changing one without the other
     * lets the two drift apart.
     */
    override fun studyDaysSpoken(studied: Int) = "Revised on $studied of the last 7 days. A missed day resets nothing."

    override fun studyDaysOfSeven(studied: Int) = "$studied of the last 7 days"

    override val missedDayResetsNothing = "A missed day resets nothing."

    override val revision = "Revision"
    override val signInToRevise = "Sign in to save cards and revise them"
    override val addDeckToStart = "Add a deck to start revising"

    override val cardsComeBack =
        "A deck’s cards come back for revision a little before you would forget them."

    override val revisionDueToday = "Revision · due today"
    /**
     * Only exactly 1 takes the singular; 0 and negative counts get "cards", as in "0 cards".
     */
    override fun cardsUnit(count: Int) = if (count == 1) "card" else "cards"
    override val startRevision = "Start revision"

    /**
     * The verb agrees with the count: 1 gives "1 rating is waiting for a connection." and 3 gives
     * "3 ratings are waiting for a connection.".
     */
    override fun ratingsWaiting(count: Int) =
        "${if (count == 1) "1 rating is" else "$count ratings are"} waiting for a connection."

    override val yourDecks = "Your decks"

    /**
     * The suffix is added only when noLongerUpdated is true: (12, 40, true) gives "12 of 40 cards
     * known · No longer updated", and (12, 40, false) ends after "known".
     */
    override fun cardsKnown(known: Int, total: Int, noLongerUpdated: Boolean) =
        "$known of $total cards known" +
            (if (noLongerUpdated) " · No longer updated" else "")

    override val dueUnit = "due"
    override val signInToAddDeck = "Sign in to add a deck"
    override val deleteCardQuestion = "Delete this card?"
    override val deleteCardBody = "It leaves your deck and your daily revision."
    override val delete = "Delete"

    override val revisionDecks = "Revision decks"
    override val collections = "Collections"

    override val collectionsIntro =
        "Ready-made decks by topic. Add one and its cards join your daily revision."

    override val searchTopicHint = "Search a topic, such as Mughal rulers"
    override val searchDecks = "Search decks"
    override val allExams = "All exams"

    override val noDecksForExam = "No decks for this exam yet."

    /**
     * The query is placed between typographic quotes exactly as passed, with no trimming, so a
     * blank query still yields a full sentence.
     */
    override fun noDeckMatches(query: String) = "No deck matches “$query”."

    override val added = "Added"

    override fun inYourDecksSpoken(title: String) = "$title is in your decks"

    override fun addDeckSpoken(title: String) = "Add $title"

    /**
     * Both arguments arrive as finished text, for example cards as "120 cards", so any plural
     * wording is the caller's; they are joined with " · Updated ".
     */
    override fun cardsAndUpdated(cards: String, day: String) =
        "$cards · Updated $day"

    /**
     * This is a separate property because addedByReaders always says "readers"; the caller must
     * choose this one when the count is one.
     */
    override val addedByOneReader = "Added by 1 reader"

    override fun addedByReaders(readers: String) = "Added by $readers readers"

    override val whatIsInside = "What is inside"

    /**
     * cards is inserted as given and only topics is pluralized: ("45 cards", 1) gives "45 cards in
     * 1 topic." and ("45 cards", 4) gives "45 cards in 4 topics.". Both branches carry the full
     * stop.
     */
    override fun cardsInTopics(cards: String, topics: Int) =
        "$cards in ${if (topics == 1) "1 topic." else "$topics topics."}"

    override val cardFromThisDeck = "A card from this deck"
    override val ifYouAddIt = "If you add it"

    /**
     * The figure 10 is part of the text; only the minutes phrase comes from the caller.
     */
    override fun tenNewCardsADay(minutes: String) = "10 new cards a day, $minutes"

    override val addToMyDecks = "Add to my decks"
    override val noLongerUpdated = "No longer updated"
    override val inYourDecks = "In your decks"

    override val deskStoppedYoursStay =
        "The desk has stopped updating this deck. Your cards and your ratings stay."

    override val statDueToday = "Due today"
    override val statKnown = "Known"
    override val statLearning = "Learning"
    override val statNew = "New"

    /**
     * This reads the four stats aloud as one sentence; fresh is the count spoken as "not started",
     * and no count is pluralized.
     */
    override fun standingSpoken(known: Int, total: Int, learning: Int, fresh: Int) =
        "$known of $total cards known, $learning being learned, $fresh not started"

    /**
     * trimEnd('.') removes every trailing full stop from the headline before " left this deck." is
     * added, so "Rates cut." becomes "Rates cut left this deck." rather than ending in two stops.
     * The reason sentence is appended only when note contains a non-whitespace character, so a
     * blank or whitespace-only note leaves just the first sentence.
     */
    override fun leftThisDeck(headline: String, note: String) =
        "${headline.trimEnd('.')} left this deck." +
            if (note.isBlank()) "" else " The news desk’s reason: $note"

    override val byTag = "By tag"
    override val byQuiz = "By quiz"
    override val inThisDeck = "In this deck"
    override val topicsInThisDeck = "Topics in this deck"

    override val newsDeckHint = "Every saved card keeps the tags of its news card."
    override val mistakesDeckHint = "Each question you got wrong became a card."

    override val ownDeckEmptyHint =
        "No cards yet. Save a news card into this deck, or write one under All cards."

    /**
     * ownDeckEmptyHint names All cards directly, but this hint takes the group from the caller and
     * inserts it unchanged.
     */
    override fun ownDeckHint(group: String) =
        "A saved card keeps the tag of its news card. Cards you write are under $group."

    override val catalogDeckHint = "Revise one topic on its own, or the whole deck."

    override fun takenOn(day: String) = "Taken on $day"
    override val upToDate = "Up to date"

    override val mistakesJoinNote =
        "Questions you get wrong in a quiz join this deck on their own, with the explanation on the back."

    override fun cardsFromDeck(cards: String) = "$cards from the deck."

    override val searchCardHint = "Search a card or a word"
    override val searchCardsInDeck = "Search the cards in this deck"

    override val noCardsHere = "No cards here."

    override fun noCardHolds(query: String) = "No card holds “$query”."

    override val yours = "Yours"
    override val newCard = "New card"

    override val oneFactAdvice =
        "Keep it to one fact, so it is quick to answer."

    override val yourCard = "Your card"
    override val editCard = "Edit card"
    override val editKeepsRatings = "Your ratings of this card and the day it is next due stay as they are."
    override val saveChanges = "Save changes"
    override val alsoRememberOptional = "Also remember (optional)"
    override val deck = "Deck"
    override val topic = "Topic"

    override val onlyYouSeeWritten =
        "Only you see the cards you write. This one joins your revision from tomorrow."

    override val cardsUnderNoTopic = "Cards that belong under no topic"
    override val cardSaved = "Card saved"
    /**
     * The deck name is inserted as given; the first revision is always stated as tomorrow.
     */
    override fun savedInDeck(deck: String) = "In $deck. First revision tomorrow."
    override val undo = "Undo"
    override val signInToSaveCard = "Sign in to save a card"

    override val startNewDeck = "Start a new deck"
    override val savedAsRevisionCard = "Saved as a revision card"
    override val saveAsRevisionCard = "Save as a revision card"

    override val ownDeckIntro =
        "A deck of your own. Its cards join your daily revision with the rest."

    override fun savedInMoveIt(deck: String) =
        "It is in $deck. Choose another deck to move it."

    override val examPointBecomesCard =
        "The exam point becomes a card. It comes back on a schedule until you know it."

    override val deckName = "Deck name"
    override val onlyYouSeeDeck = "Only you see this deck."
    override val itsFirstCard = "Its first card"
    override val createAndSave = "Create and save"
    override val deckToSaveInto = "Deck to save into"

    override val monthDeckToCome =
        "Made from the news you save this month"

    override fun cardsMadeFromNews(cards: String) =
        "$cards · made from news you saved"

    override val yourOwnDeck = "your own deck"
    override val newDeck = "New deck"
    override val startOwnDeck = "Start a deck of your own"

    override val personalDeckSchedule =
        "Every card in this deck comes up the day after it is made, and then when it is due."

    override val newCardsADay = "New cards a day"
    override val everyCardStarted = "Every card has been started"

    /**
     * left is never pluralized, so 1 gives "1 left · no new cards for now".
     */
    override fun leftNoNewCards(left: Int) =
        "$left left · no new cards for now"

    /**
     * Only days is pluralized, and only a value of exactly 1 is singular: (30, 3) gives "30 left ·
     * done in 3 days" and (5, 1) gives "5 left · done in 1 day".
     */
    override fun leftDoneInDays(left: Int, days: Int) =
        "$left left · done in ${if (days == 1) "1 day" else "$days days"}"

    override val fewerNewCards = "Fewer new cards a day"

    override val moreNewCards = "More new cards a day"

    override val order = "Order"
    override val reminder = "Reminder"
    override val remindersAndUpdates = "Reminders and updates"
    override val remindMe = "Remind me when cards are due"

    override val notificationsOff =
        "Notifications are off for this app, so the reminder cannot show."

    override fun onceADayAt(time: String) = "Once a day at $time"

    override val reminderTime = "Reminder time"

    override fun reminderTimeDetail(time: String) = "$time, for every deck that reminds you"

    /**
     * The pattern h:mm a with Locale.ENGLISH gives hours 1 to 12 with no leading zero and an
     * English AM or PM marker, whatever the device locale. 14:05 becomes "2:05 PM" and 00:30
     * becomes "12:30 AM".
     */
    override fun clock(at: LocalTime): String =
        DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH).format(at)

    override val takeUpdates = "Take corrections and new cards"
    override val deskStopped = "The desk has stopped updating this deck"

    override fun lastUpdatedOn(day: String) = "The deck was last updated on $day"

    override val startDeckAgain = "Start this deck again"

    override val startDeckAgainDetail =
        "Clears your ratings. The cards stay."

    override val saveSettings = "Save settings"
    override val startDeckAgainQuestion = "Start this deck again?"

    override val startDeckAgainBody =
        "Your ratings for this deck stop counting and every card becomes new again. The cards stay."

    override val startAgain = "Start again"
    override val removeDeckQuestion = "Remove this deck?"

    override val removeCatalogBody =
        "Its cards leave your daily revision. Your ratings are kept, and count again if you add the deck back."

    override val removeMistakesBody =
        "The deck and its cards are removed. Your next wrong answer in a quiz starts it again."

    override val removeNewsBody =
        "The deck and its cards are removed. The next news card you save this month starts it again."

    override val removeOwnBody =
        "The deck and its cards are removed. This cannot be undone."

    override val remove = "Remove"

    /**
     * at and total are inserted as given, so the caller decides whether at counts from 1.
     */
    override fun cardPlace(at: Int, total: Int) = "Card $at of $total"

    override val whatIsTheAnswer = "What is the answer?"
    override val readCardInHindi = "Read this card in Hindi"
    override val readCardInEnglish = "Read this card in English"
    /**
     * rating is inserted as already-worded text, with no mapping here.
     */
    override fun youRatedIt(rating: String) = "You rated it $rating"
    override val showAnswer = "Show answer"
    override val alsoRemember = "Also remember"

    override val savedFromNewsOnlyYou =
        "Saved from the news. Only you see this card."

    override val fromQuizOnlyYou =
        "From a quiz answer. Only you see this card."

    override val youWroteOnlyYou =
        "You wrote this card. Only you see it."

    override val deleteCard = "Delete card"
    override fun tagged(tags: String) = "Tagged $tags"
    override val backToAllCards = "Back to all cards"
    override val howWellKnown = "How well did you know it?"

    override fun revisionDone(time: String) = "Revision done · $time"
    /**
     * Any count other than 1 takes the plural, so 0 gives "0 cards revised".
     */
    override fun cardsRevised(count: Int) = if (count == 1) "1 card revised" else "$count cards revised"
    override val backTomorrow = "Back for revision tomorrow"

    /**
     * The number itself is not shown. It only chooses between "this deck" for exactly 1 and "these
     * decks" for any other value, including 0.
     */
    override fun knownInDecks(decks: Int) =
        if (decks == 1) "Known in this deck" else "Known in these decks"

    override fun knownOfTotal(known: Int, total: Int) = "$known of $total"
    override val topicToWatch = "Topic to watch"
    /**
     * 1 gives "Go again on the 1 you forgot" and 4 gives "Go again on the 4 you forgot"; the
     * branches differ only in the inserted number.
     */
    override fun goAgainForgotten(count: Int) =
        if (count == 1) "Go again on the 1 you forgot" else "Go again on the $count you forgot"

    override fun nextDeckDue(due: Int) = "Next deck · $due due"

    override fun revisionOn(day: String) = "Revision · $day"

    /**
     * The brackets around the first if are needed: without them the trailing + would attach the
     * tomorrow sentence only to the else branch. ("12 cards", true) gives "You have revised 12
     * cards today. The next ones come back tomorrow.", and (null, false) gives "No cards are
     * waiting.".
     */
    override fun nothingDueDetail(revisedCards: String?, moreTomorrow: Boolean): String =
        (if (revisedCards != null) "You have revised $revisedCards today."
         else "No cards are waiting.") +
            if (moreTomorrow) " The next ones come back tomorrow." else ""

    override val revisedToday = "Revised today"
    override val dueTomorrow = "Due tomorrow"
    override val cardsKnownStat = "Cards known"
    override val ifYouWantMore = "If you want more"
    /**
     * 1 gives "Learn 1 new card" and 3 gives "Learn 3 new cards".
     */
    override fun learnNewCards(count: Int) =
        if (count == 1) "Learn 1 new card" else "Learn $count new cards"

    /**
     * fresh is inserted without a plural check, as in "History · 1 not started".
     */
    override fun deckNotStarted(deck: String, fresh: Int) = "$deck · $fresh not started"
    override val goAgainHard = "Go again on the cards you rated Hard"
    override val readTheNews = "Read the news"

    override val reportSent = "Report sent"

    override val reportThanks =
        "Thank you. The desk checks every report against the deck’s sources."

    override val reportIntro =
        "Tell us what is wrong with this card. The desk checks every report."

    override val whatShouldItSay = "What should it say? (optional)"
    override val reportExample = "For example: the Article number is different"
    /**
     * length is not compared with max here, so both numbers appear exactly as passed, such as "120
     * of 300".
     */
    override fun noteLength(length: Int, max: Int) = "$length of $max"
    override val sending = "Sending…"
    override val sendReport = "Send report"

    override val decksNotRead = "Your decks could not be read. Check the connection and try again."
    override val deckNotRead = "This deck could not be read. Check the connection and try again."
    override val deckNotAdded = "The deck was not added. Check the connection and try again."
    override val deckNeedsName = "Give the deck a name."
    override val settingsNotSaved = "The settings were not saved. Check the connection and try again."
    override val deckNotStartedAgain = "The deck was not started again. Check the connection and try again."
    override val deckNotRemoved = "The deck was not removed. Check the connection and try again."
    override val allDecks = "All decks"
    override val signInAgainToReport = "Sign in again to send a report."
    override val reportNotSent = "The report was not sent. Check the connection and try again."
    override val cardNotSaved = "The card was not saved."
    override val cardNotSavedOffline = "The card was not saved. Check the connection and try again."
    override val cardNotSavedTryAgain = "The card was not saved. Try again."
    override val signInAgain = "Sign in again."
    override val cardNotRemoved = "The card was not taken out."
    override val cardStillInDeck = "The card is still in the deck. Check the connection and try again."
    override val cardNotRemovedTryAgain = "The card was not taken out. Try again."
    override val cardNotDeleted = "The card was not deleted."
    override val cardNotDeletedOffline = "The card was not deleted. Check the connection and try again."
    override val cardNotDeletedTryAgain = "The card was not deleted. Try again."
}

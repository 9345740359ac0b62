/*
 * Declares every piece of wording on the deck, revision, reminder and card screens, so screens ask
 * for text instead of holding literal strings. Fixed wording is a read-only property. Wording that
 * depends on a count, a name, a day or a time is a function taking that value. Some functions take
 * numbers already formatted as text (String parameters), and others take raw Ints. With an Int,
 * the chosen wording can depend on the value.
 */
package app.veldatia.mobile

import java.time.LocalTime

/** Every wording on the decks screens. */
@Suppress("TooManyFunctions")
interface DeckScreensText {
    // Collections
    val collections: String
    val browseCollections: String
    val browseCollectionsDetail: String
    val allExams: String
    val noDecksForExam: String
    val collectionsIntro: String
    val deckToSaveInto: String
    val createAndSave: String
    fun savedInDeck(deck: String): String
    fun savedInMoveIt(deck: String): String

    // Shared words
    val yours: String
    val showAnswer: String
    val back: String
    val done: String
    val delete: String
    val undo: String
    val notNow: String
    val signIn: String
    val topic: String
    val order: String

    // Revise
    val nothingDueToday: String
    /**
     * The revised-card count arrives as preformatted text, unlike countDue and reviseDue, which
     * take an Int. The Boolean lets one call cover two variants of the message.
     */
    fun nothingDueDetail(revisedCards: String?, moreTomorrow: Boolean): String
    fun countDue(due: Int): String
    fun reviseDue(due: Int): String
    val revision: String
    val howWellKnown: String
    /**
     * The time comes in as a ready-made String, as the day does in revisionOn. Only clock formats
     * a time itself.
     */
    fun revisionDone(time: String): String
    fun cardPlace(at: Int, total: Int): String
    val revisedToday: String
    fun cardsRevised(count: Int): String
    fun revisionOn(day: String): String
    val dueTomorrow: String
    val dueUnit: String
    fun cardsUnit(count: Int): String
    /**
     * Only this member takes a java.time value, which is why the file imports LocalTime. Its
     * output fits the String time parameters that other members accept.
     */
    fun clock(at: LocalTime): String

    // Home
    val upToDate: String
    val allCards: String
    val mistakesJoinNote: String
    fun nextDeckDue(due: Int): String
    fun deckNotStarted(deck: String, fresh: Int): String
    /**
     * All four counts are passed separately. Any total or remainder between known, learning and
     * fresh must be worked out by the caller.
     */
    fun standingSpoken(known: Int, total: Int, learning: Int, fresh: Int): String
    val statDueToday: String
    val statKnown: String
    val statLearning: String
    val statNew: String

    // Deck settings
    val deckSettings: String
    val newCardsADay: String
    fun learnNewCards(count: Int): String
    fun tenNewCardsADay(minutes: String): String
    /**
     * The count left and the number of days are passed separately, so working out how many days
     * the remaining cards take falls to the caller.
     */
    fun leftDoneInDays(left: Int, days: Int): String
    fun leftNoNewCards(left: Int): String
    val moreNewCards: String
    val fewerNewCards: String
    val whatIsInside: String
    val topicsInThisDeck: String
    val saveSettings: String
    val missedDayResetsNothing: String

    // When to see them
    val personalDeckSchedule: String
    val oneFactAdvice: String
    val newCard: String
    fun onceADayAt(time: String): String
    val monthDeckToCome: String
    val remindMe: String
    val notificationsOff: String

    // Collection deck pages
    val startDeckAgain: String
    val startDeckAgainQuestion: String
    val startDeckAgainBody: String
    val startDeckAgainDetail: String
    val inThisDeck: String
    val alsoRemember: String
    val alsoRememberOptional: String
    val startAgain: String
    val cardsKnownStat: String
    val searchDecks: String
    fun noDeckMatches(query: String): String
    val ifYouWantMore: String
    val readTheNews: String
    val addToMyDecks: String
    val removeFromMyDecks: String
    /**
     * The Boolean folds the noLongerUpdated wording into the count line. The property below gives
     * the same note on its own.
     */
    fun cardsKnown(known: Int, total: Int, noLongerUpdated: Boolean): String
    val noLongerUpdated: String
    val catalogDeckHint: String
    val newsDeckHint: String
    val deskStopped: String
    val deskStoppedYoursStay: String
    /**
     * Takes two pieces of text rather than a flag, so the caller chooses the headline and note,
     * for example deskStopped with deskStoppedYoursStay.
     */
    fun leftThisDeck(headline: String, note: String): String

    // The mistake decks
    val yourDecks: String
    val startOwnDeck: String
    val fromQuizOnlyYou: String
    val examPointBecomesCard: String
    val mistakesDeckHint: String
    val byQuiz: String

    // Own deck
    val yourOwnDeck: String
    val removeDeckQuestion: String
    val removeCatalogBody: String
    val removeMistakesBody: String
    val removeNewsBody: String
    val removeOwnBody: String
    val yourCard: String
    val addedByOneReader: String
    val savedFromNewsOnlyYou: String
    val youWroteOnlyYou: String
    /**
     * The reader count arrives as text, while the single-reader case has its own fixed property,
     * addedByOneReader. The caller picks one or the other.
     */
    fun addedByReaders(readers: String): String
    fun ownDeckHint(group: String): String
    val ownDeckEmptyHint: String
    val ownDeckIntro: String
    val onlyYouSeeDeck: String
    val itsFirstCard: String
    val keptWithAccount: String
    val deckName: String
    fun inYourDecksSpoken(title: String): String
    val remove: String

    // Revision decks
    val revisionDecks: String
    val inYourDecks: String
    val revisionDueToday: String
    val cardsComeBack: String
    val backTomorrow: String
    fun lastUpdatedOn(day: String): String
    fun takenOn(day: String): String

    // Shared between the two
    val addDeckToStart: String
    fun cardsMadeFromNews(cards: String): String
    fun cardsFromDeck(cards: String): String
    /**
     * The card count arrives preformatted, but the topic count is a raw Int, so only the topic
     * wording can vary with its number.
     */
    fun cardsInTopics(cards: String, topics: Int): String
    val noCardsHere: String
    fun cardsAndUpdated(cards: String, day: String): String
    val onlyYouSeeWritten: String
    val searchCardsInDeck: String
    val searchCardHint: String
    val cardsUnderNoTopic: String

    // Add deck to start
    val searchTopicHint: String
    val topicToWatch: String
    val signInToAddDeck: String
    val adding: String
    val everyCardStarted: String
    fun noCardHolds(query: String): String
    val tryAgain: String
    val added: String
    fun addDeckSpoken(title: String): String

    // Make your own deck
    val startNewDeck: String
    val whatShouldItSay: String
    val whatIsTheAnswer: String
    val cancel: String
    /**
     * Both the current length and the limit are passed in. Nothing here checks that the length
     * stays within the limit.
     */
    fun noteLength(length: Int, max: Int): String
    val newDeck: String

    // Reminders
    val remindersAndUpdates: String
    val reminder: String
    val reminderTime: String
    fun reminderTimeDetail(time: String): String
    /**
     * This takes the same count as studyDaysOfSeven below, giving two wordings of one value.
     */
    fun studyDaysSpoken(studied: Int): String
    fun studyDaysOfSeven(studied: Int): String

    val close: String

    // Report a mistake
    val reportMistake: String
    val reportIntro: String
    val cardBack: String
    val cardFront: String
    val reportExample: String
    val sendReport: String
    val sending: String
    val reportSent: String
    val reportThanks: String

    // Card: onboarding
    val startRevision: String
    val ifYouAddIt: String

    // Card: daily review
    val writeCard: String
    val deck: String
    fun ratingsWaiting(count: Int): String
    fun goAgainForgotten(count: Int): String
    val deleteCard: String
    val takeUpdates: String

    // Card: study remembered
    val backToAllCards: String
    fun knownInDecks(decks: Int): String
    val signInToRevise: String
    fun knownOfTotal(known: Int, total: Int): String
    fun tagged(tags: String): String

    // Card: edit card
    val editCard: String
    val deleteCardQuestion: String
    val deleteCardBody: String
    val editKeepsRatings: String
    val saveChanges: String
    val saving: String

    // Card: search cards
    val byTag: String

    // Card: save card
    val saveCard: String
    val add: String
    val signInToSaveCard: String
    val cardFromThisDeck: String
    val saveAsRevisionCard: String
    val savedAsRevisionCard: String
    val cardSaved: String

    // Hindi script wording
    val readCardInHindi: String
    val readCardInEnglish: String

    // The show-answer sentences ("You rated it Good")
    fun youRatedIt(rating: String): String
    val goAgainHard: String

    // What went wrong, as the deck screens tell it
    val decksNotRead: String
    val deckNotRead: String
    val deckNotAdded: String
    val deckNeedsName: String
    val settingsNotSaved: String
    val deckNotStartedAgain: String
    val deckNotRemoved: String
    val allDecks: String
    val signInAgainToReport: String
    val reportNotSent: String
    val cardNotSaved: String
    val cardNotSavedOffline: String
    val cardNotSavedTryAgain: String
    val signInAgain: String
    val cardNotRemoved: String
    val cardStillInDeck: String
    val cardNotRemovedTryAgain: String
    val cardNotDeleted: String
    val cardNotDeletedOffline: String
    val cardNotDeletedTryAgain: String
}

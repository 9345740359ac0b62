package app.veldatia.mobile

/** The words the daily reminder is set in. */
sealed interface RevisionReminderText {

    /** The name of the notification channel. */
    val channelName: String

    /** What the channel's setting says. */
    val channelAbout: String

    /** The title - of the cards due in every reminded deck. */
    fun title(cards: Int): String

    /** The line - the first deck in the pile, and how many more. */
    fun body(firstDeck: String, moreDecks: Int, time: String): String
}

/** The reminder's words in the reader's language. */
val revisionReminderText: RevisionReminderText
    get() = worded(RevisionReminderEnglish, RevisionReminderHindi)

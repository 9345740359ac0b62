/*
 * Declares every string the news screens need, as values and formatting functions that each
 * language implements; newsText picks the implementation through worded.
 */
package app.veldatia.mobile

/** Wording for the news screens. */
interface NewsText {
    /**
     * Takes the number itself, so each language can build its own phrase around it.
     */
    fun cardCount(count: Int): String

    fun dayAndClock(day: String, clock: String): String

    val alertNone: String
    val alertNoneDetail: String
    val alertDigest: String
    val alertDigestDetail: String
    val alertEveryUpdate: String
    val alertEveryUpdateDetail: String

    val today: String
    val yesterday: String

    val findingTakenDown: String
    val findingCorrected: String
    val findingRemoved: String
    val findingUnchanged: String

    val findingRevisionCorrected: String
    val findingRevisionUnchanged: String
    val findingTakenDownAutomatically: String

    /** The outcomes of a report. */
    val outcomeTakenDown: String
    val outcomeCorrected: String
    val outcomeRemoved: String
    val outcomeUnchanged: String

    /** The reasons a report can give. */
    val reasonWrongTag: String
    val reasonOutOfDate: String
    val reasonFact: String
    val reasonOther: String
    val reasonNotUseful: String
}

/**
 * A getter rather than a stored value, so a change of language shows on the next access.
 */
val newsText: NewsText get() = worded(NewsEnglish, NewsHindi)

/*
 * Supplies the English wording for NewsText. It covers report reasons, the outcome headlines and
 * longer findings shown for settled reports, the labels for the three alert choices, and helpers
 * for day and count text.
 */
package app.veldatia.mobile

/** The English strings. */
object NewsEnglish : NewsText {
    override val reasonFact = "A fact is wrong"
    override val reasonOutOfDate = "It is out of date"
    override val reasonWrongTag = "Wrong tag or exam"
    override val reasonNotUseful = "Not useful for my exams"
    override val reasonOther = "Something is wrong"

    /**
     * The outcome strings are short headlines. The finding strings below give the longer
     * explanation of the same results.
     */
    override val outcomeCorrected = "The card you reported was corrected"
    override val outcomeTakenDown = "The card you reported was taken down"
    override val outcomeUnchanged = "The card you reported was checked and left as it is"
    override val outcomeRemoved = "The card you reported was removed from its deck"

    override val findingCorrected = "The card was corrected after your report."
    override val findingTakenDownAutomatically =
        "Several readers reported this card, so it was taken down automatically. " +
            "The desk checks it before it can be published again."
    override val findingTakenDown = "The card was taken down after your report."

    override val findingUnchanged =
        "The desk checked the card against its sources and found nothing to change."

    override val findingRevisionCorrected =
        "The card was corrected after your report. Your phone gets the new text " +
            "when it next syncs, and your ratings of the card are kept."
    override val findingRemoved =
        "The card was removed from its deck after your report. " +
            "It leaves your revision when your phone next syncs."
    override val findingRevisionUnchanged = "The desk checked the card and found nothing to change."

    override val alertDigest = "One morning digest"
    override val alertDigestDetail = "Around 7:30 AM, with the cards you have not read"
    override val alertEveryUpdate = "Every update"
    override val alertEveryUpdateDetail = "When new cards arrive"
    override val alertNone = "No alerts"
    override val alertNoneDetail = "Open Study to see what is new"

    override val today = "Today"
    override val yesterday = "Yesterday"
    /**
     * Joins a day label and a clock time, for example "Today" and "7:30 AM" become "Today, 7:30
     * AM".
     */
    override fun dayAndClock(day: String, clock: String) = "$day, $clock"
    /**
     * Only a count of exactly 1 takes the singular, so 0 gives "0 cards" and 3 gives "3 cards".
     */
    override fun cardCount(count: Int) = if (count == 1) "1 card" else "$count cards"
}

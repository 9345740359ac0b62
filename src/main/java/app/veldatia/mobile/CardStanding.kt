/*
 * Derives a card's stage and due status from its optional schedule.
 */
package app.veldatia.mobile

/** A card with its schedule; the schedule is null while the card is new. */
data class CardStanding(
    val card: DeckCard,
    val schedule: CardSchedule?,
) {
    val stage: CardStage
        get() = when {
            // A null schedule means New; otherwise schedule.known picks Known over Learning.
            this.schedule == null -> CardStage.New
            this.schedule.known -> CardStage.Known
            else -> CardStage.Learning
        }

    /**
     * New cards are never due, and a due equal to today counts as due.
     */
    fun due(today: Long): Boolean = this.schedule != null && this.schedule.due <= today
}

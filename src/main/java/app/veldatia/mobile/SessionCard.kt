package app.veldatia.mobile

/** A card as it appears in a session: the content plus the deck it belongs to. */
data class SessionCard(
    val card: DeckCard,
    val deck: MyDeck,
) {
    /** The topic this card sits under. */
    val topic: DeckTopic?
        get() = deck.topic(card.topicId)
}

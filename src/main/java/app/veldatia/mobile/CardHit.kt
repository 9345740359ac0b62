package app.veldatia.mobile

/** A card together with the deck that holds it. */
data class CardHit(
    val deck: DeckStanding,
    val card: CardStanding,
)

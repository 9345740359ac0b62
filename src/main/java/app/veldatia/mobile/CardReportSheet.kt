package app.veldatia.mobile

/** State of the sheet for reporting a wrong card. */
data class CardReportSheet(
    val card: DeckCard,
    val sending: Boolean = false,
    val problem: String? = null,
    val sent: Boolean = false,
)

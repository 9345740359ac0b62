package app.veldatia.mobile

/** Per-deck preferences. */
data class DeckSettings(val newPerDay: Int = 10, val order: DeckOrder = DeckOrder.DueFirst, val takeUpdates: Boolean = true, val startedAt: Long? = null)

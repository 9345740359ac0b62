package app.veldatia.mobile

import java.time.LocalTime

/**
 * The settings of a deck as they are being edited.
 *
 * @param name an optional name, or null when none is set.
 */
data class SettingsDraft(
    val deckId: String,
    val newPerDay: Int,
    val order: DeckOrder,
    val reminder: Boolean,
    val takeUpdates: Boolean,
    val name: String? = null,
    val reminderAt: LocalTime = REMINDER_TIME,
)

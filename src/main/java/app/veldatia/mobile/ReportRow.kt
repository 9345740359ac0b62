/*
 * Immutable value record linking a report payload to a card id.
 */
package app.veldatia.mobile

data class ReportRow(val id: String, val cardId: String, val open: Boolean, val payload: String, val createdAt: Long, val told: Boolean = false)

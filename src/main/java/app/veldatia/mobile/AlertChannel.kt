/*
 * A named alert channel: identifier, display name and description text.
 */
package app.veldatia.mobile

data class AlertChannel(
    val id: String,
    val name: String,
    val about: String,
)

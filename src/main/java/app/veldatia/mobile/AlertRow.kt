package app.veldatia.mobile

/**
 * One alert item.
 */
data class AlertRow(
    val id: Long = 0,
    val kind: String,
    val title: String,
    val body: String,
    val at: Long,
    val read: Boolean = false,
    val subject: String? = null,
)

package app.veldatia.mobile

/** One stored card: its id, revision, update time and payload. */
data class CardRow(
    val id: String,
    val revision: Long,
    val updateAt: Long,
    val payload: String,
)

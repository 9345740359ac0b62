package app.veldatia.mobile

/** The revision state: its id and cursor. */
data class RevisionState(
    val id: Int = 1,
    val cursor: Long = 0L,
)

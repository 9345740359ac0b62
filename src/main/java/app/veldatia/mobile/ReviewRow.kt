package app.veldatia.mobile

/** A review stored on the device, with a flag telling whether it has been sent. */
data class ReviewRow(
    val id: String,
    val cardId: String,
    val rating: Int,
    val at: Long,
    val utcOffset: Int,
    val sent: Boolean,
)

package app.veldatia.mobile

data class ReviewPage(
    val events: List<ReviewEvent>,
    val cursor: Long,
    val more: Boolean,
)

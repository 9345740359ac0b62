package app.veldatia.mobile

/** A payment the learner made, with its receipts. */
internal data class StudyPayment(
    val id: String,
    val title: String,
    val institute: String,
    val amount: Long,
    val state: String,
    val delivery: String,
    val receipts: List<PaymentReceipt>,
)

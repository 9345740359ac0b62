package app.veldatia.mobile

/** Result of a payment, with its refund details. */
internal data class PaymentReceipt(
    val id: String,
    val amount: Long,
    val currency: String,
    val disposition: String,
    val refund: String,
    val refundID: String,
    val refundAction: String,
)

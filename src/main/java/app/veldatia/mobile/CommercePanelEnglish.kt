/*
 * Supplies the English wording for the study-fee commerce panel by implementing CommercePanelText
 * as a singleton object. Fixed labels are plain string properties, while four functions build
 * labels around a value passed in at call time: an amount, institute name, delivery state or
 * refund status. A caller uses this object or the Hindi one and reads the same members from
 * either, so every interface member needs a matching entry in both objects.
 */
package app.veldatia.mobile

object CommercePanelEnglish : CommercePanelText {
    override val hideStudyFees = "Hide study fees"
    override val manageStudyFees = "Manage study fees"
    override val studyFeeReceipts = "Study fee receipts"
    override val loadFailed = "Couldn’t load study fee records."
    override val loading = "Loading study fee records…"
    override val noOrders = "No study fee orders yet."
    override val refreshStudyFees = "Refresh study fees"
    override val refundRemovesAccess = "A confirmed refund removes this student’s access to the assessment."
    override val refundAppliesToReceipt = "The refund applies to this receipt."
    override val confirmRefund = "Confirm refund"
    override val back = "Back"
    override val assessmentFee = "Assessment fee"
    override val entryConfirmed = "Entry confirmed"
    override val paymentPending = "Payment pending"
    override val cutoffPassed = "Verification cutoff passed"
    override val assessmentCancelled = "Assessment cancelled"
    override val paymentRefunded = "Payment refunded"
    override val orderReference = "Order reference"
    override val assessmentPayment = "Assessment payment"
    override val additionalPayment = "Additional payment"
    override val latePayment = "Late payment"
    override val paymentMismatch = "Payment mismatch"
    override val receipt = "Receipt"
    override val refundReference = "Refund reference"
    override val retryRefund = "Retry refund"
    override val requestRefund = "Request refund"

    override fun refundQuestion(amount: String) = "Refund $amount?"
    override fun merchant(institute: String) = "Merchant · $institute"
    override fun paymentMessage(delivery: String) = "Payment message · $delivery"
    /**
     * Underscores become spaces, so a status of needs_attention displays as Refund · needs
     * attention; otherwise the raw status is shown as given.
     */
    override fun refundStatus(status: String) = "Refund · ${status.replace('_', ' ')}"
}

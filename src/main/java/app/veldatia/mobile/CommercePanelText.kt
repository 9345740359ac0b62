/*
 * Declares every string the commerce panel shows, as fixed labels plus four functions that build
 * text from a runtime value. Each language supplies one implementation, so adding a member here
 * forces every language to provide it. @Stable tells Compose that reads of these members give
 * consistent results, so it can skip recomposition when the instance is unchanged.
 */
package app.veldatia.mobile

import androidx.compose.runtime.Stable

/** Localized text of the commerce panel. */
@Stable
interface CommercePanelText {
    val loading: String
    val loadFailed: String
    val back: String
    val studyFeeReceipts: String
    val manageStudyFees: String
    val hideStudyFees: String
    val noOrders: String
    val receipt: String
    val assessmentPayment: String
    val paymentRefunded: String
    val paymentPending: String
    val latePayment: String
    val paymentMismatch: String
    val refundRemovesAccess: String
    val refundAppliesToReceipt: String
    val refreshStudyFees: String
    val additionalPayment: String
    val requestRefund: String
    val retryRefund: String
    val assessmentFee: String
    val assessmentCancelled: String
    val entryConfirmed: String
    val cutoffPassed: String
    val confirmRefund: String
    val orderReference: String
    val refundReference: String
    fun merchant(institute: String): String
    /**
     * The delivery code picks between messages: the English and Hindi versions give NEFT wording
     * only for the exact value "neft_required".
     */
    fun paymentMessage(delivery: String): String
    fun refundQuestion(amount: String): String
    /**
     * Takes a raw refund status code; an unknown code still gets a generic text, not an error.
     */
    fun refundStatus(status: String): String
}

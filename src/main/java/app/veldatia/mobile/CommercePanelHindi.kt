/*
 * Supplies the Hindi wording for the same commerce panel, implementing CommercePanelText member
 * for member alongside the English object. Unlike the English version, the payment-message and
 * refund-status functions translate known raw values before inserting them. refundQuestion also
 * places the amount before the verb, to suit Hindi word order.
 */
package app.veldatia.mobile

object CommercePanelHindi : CommercePanelText {
    override val hideStudyFees = "अध्ययन शुल्क छिपाएँ"
    override val manageStudyFees = "अध्ययन शुल्क प्रबंधित करें"
    override val studyFeeReceipts = "अध्ययन शुल्क की रसीदें"
    override val loadFailed = "अध्ययन शुल्क के रिकॉर्ड लोड नहीं हो सके।"
    override val loading = "अध्ययन शुल्क के रिकॉर्ड लोड हो रहे हैं…"
    override val noOrders = "अभी तक अध्ययन शुल्क का कोई ऑर्डर नहीं है।"
    override val refreshStudyFees = "अध्ययन शुल्क रीफ़्रेश करें"
    override val refundRemovesAccess = "रिफ़ंड की पुष्टि होने पर यह विद्यार्थी इस मूल्यांकन में भाग नहीं ले पाएगा।"
    override val refundAppliesToReceipt = "रिफ़ंड इसी रसीद पर लागू होगा।"
    override val confirmRefund = "रिफ़ंड की पुष्टि करें"
    override val back = "वापस"
    override val assessmentFee = "मूल्यांकन शुल्क"
    override val entryConfirmed = "प्रवेश की पुष्टि हो गई"
    override val paymentPending = "भुगतान बाकी है"
    override val cutoffPassed = "सत्यापन की समय-सीमा बीत गई"
    override val assessmentCancelled = "मूल्यांकन रद्द हो गया"
    override val paymentRefunded = "भुगतान रिफ़ंड हो गया"
    override val orderReference = "ऑर्डर संदर्भ"
    override val assessmentPayment = "मूल्यांकन का भुगतान"
    override val additionalPayment = "अतिरिक्त भुगतान"
    override val latePayment = "देर से हुआ भुगतान"
    override val paymentMismatch = "भुगतान मेल नहीं खाता"
    override val receipt = "रसीद"
    override val refundReference = "रिफ़ंड संदर्भ"
    override val retryRefund = "रिफ़ंड की फिर कोशिश करें"
    override val requestRefund = "रिफ़ंड का अनुरोध करें"

    override fun refundQuestion(amount: String) = "$amount रिफ़ंड करें?"
    override fun merchant(institute: String) = "मर्चेंट · $institute"
    /**
     * The known delivery values failed, queued, suppressed and delivered get Hindi text. Any other
     * value is inserted exactly as passed, with no underscore handling, unlike refundStatus.
     */
    override fun paymentMessage(delivery: String) = "भुगतान संदेश · ${when (delivery) {
        "failed" -> "भेजा नहीं जा सका"
        "queued" -> "कतार में"
        "suppressed" -> "रोका गया"
        "delivered" -> "भेज दिया गया"
        else -> delivery
    }}"
    /**
     * Four known statuses are translated. An unknown one falls back to the English rule of
     * swapping underscores for spaces, so partially_refunded would show as partially refunded.
     */
    override fun refundStatus(status: String) = "रिफ़ंड · ${when (status) {
        "requested" -> "अनुरोध किया गया"
        "processing" -> "प्रक्रिया में"
        "refunded" -> "हो गया"
        "needs_attention" -> "ध्यान देना ज़रूरी"
        else -> status.replace('_', ' ')
    }}"
}

/*
 * Holds the English and Hindi texts for the commerce panel and exposes the active one through
 * commercePanelText. The getter has no backing field, so it calls worded on every read, and a
 * language choice made by worded applies to the next read without caching. Both objects are
 * private and reachable only through that property. The JvmName makes Java callers see the file's
 * members on CommercePanelTextKt rather than the name derived from the file name, which would be
 * CommercePanelTextKtKt.
 */
@file:JvmName("CommercePanelTextKt")

package app.veldatia.mobile

/**
 * Computed on each access, so callers that hold on to the returned object keep the language chosen
 * at that moment.
 */
val commercePanelText: CommercePanelText
    get() = worded(CommercePanelEnglish, CommercePanelHindi)

/**
 * The English implementation; every member is a constant string or a pure function of its
 * argument, so it holds no state.
 */
private object CommercePanelEnglish : CommercePanelText {
    override val loading = "Loading study-fee receipts."
    override val loadFailed = "Study-fee receipts could not be loaded."
    override val back = "Back"
    override val studyFeeReceipts = "Study-fee receipts"
    override val manageStudyFees = "Manage study fees"
    override val hideStudyFees = "Hide your study fees"
    override val noOrders = "Entrance-assessment and study-fee purchase history will appear here."
    override val receipt = "Receipt"
    override val assessmentPayment = "Entrance assessment payment"
    override val paymentRefunded = "Payment refunded"
    override val paymentPending = "Payment pending"
    override val latePayment = "Payment received late"
    override val paymentMismatch = "Payment locked for review"
    // Shown before a refund is confirmed; it states the access consequence, which refundQuestion
    // repeats as a question.
    override val refundRemovesAccess = "Refund will be sent to your original payment source. Access and recording privileges end immediately after refund. The payment record remains available for audit."
    override val refundAppliesToReceipt = "This refund applies only to this receipt. Other course subscriptions remain active."
    override val refreshStudyFees = "The fee amount changed. Refresh to review your current refund or continuing payments."
    override val additionalPayment = "Additional payment"
    override val requestRefund = "Request refund"
    override val retryRefund = "Retry refund"
    override val assessmentFee = "Assessment access"
    override val assessmentCancelled = "Assessment cancelled"
    override val entryConfirmed = "Entry confirmed"
    override val cutoffPassed = "No-show forfeited"
    override val confirmRefund = "Confirm refund"
    override val orderReference = "Order"
    override val refundReference = "Refund"
    // The institute name is inserted unchanged; for "ABC Academy" the result is "ABC Academy via
    // Razorpay".
    override fun merchant(institute: String) = "$institute via Razorpay"
    // The comparison is exact and case-sensitive, so "NEFT_REQUIRED", an empty string or any other
    // value falls through to the general checkout message.
    override fun paymentMessage(delivery: String) = if (delivery == "neft_required") "Switch to NEFT in Razorpay checkout to complete this payment." else "Open the secure Razorpay checkout to complete this payment. The assessment remains pending until payment is verified."
    // Maps five known refund status codes to their own text; any other code, such as "queued" or
    // an empty string, gets the generic "Refund requested" instead of failing.
    override fun refundStatus(status: String) = when (status) {
        "created" -> "Refund request created"
        "pending" -> "Refund processing"
        "processed" -> "Refund processed"
        "failed" -> "Refund could not be processed"
        "review" -> "Refund under review"
        else -> "Refund requested"
    }
    // The amount is used as given, so it must already be formatted with currency, e.g. "₹500"
    // gives "Refund ₹500 and end this study-fee entitlement?".
    override fun refundQuestion(amount: String) = "Refund $amount and end this study-fee entitlement?"
}

/**
 * The Hindi implementation mirrors the English one member for member, and the interface makes the
 * compiler reject it if any member is left out.
 */
private object CommercePanelHindi : CommercePanelText {
    override val loading = "अध्ययन-शुल्क रसीदें लोड हो रही हैं।"
    override val loadFailed = "अध्ययन-शुल्क रसीदें लोड नहीं हो सकीं।"
    override val back = "वापस"
    override val studyFeeReceipts = "अध्ययन-शुल्क रसीदें"
    override val manageStudyFees = "अध्ययन शुल्क प्रबंधित करें"
    override val hideStudyFees = "अपने अध्ययन शुल्क छिपाएं"
    override val noOrders = "प्रवेश-परीक्षा और अध्ययन-शुल्क खरीद इतिहास यहाँ दिखेगा।"
    override val receipt = "रसीद"
    override val assessmentPayment = "प्रवेश-परीक्षा भुगतान"
    override val paymentRefunded = "भुगतान रिफंड हो गया"
    override val paymentPending = "भुगतान लंबित"
    override val latePayment = "भुगतान देर से प्राप्त"
    override val paymentMismatch = "भुगतान समीक्षा के लिए लॉक"
    override val refundRemovesAccess = "रिफंड भुगतान स्रोत को भेजा जाएगा। रिफंड के बाद पहुंच और रिकॉर्डिंग सुविधा तुरंत समाप्त हो जाएगी। भुगतान रिकॉर्ड ऑडिट के लिए उपलब्ध रहेगा।"
    override val refundAppliesToReceipt = "यह रिफंड केवल इसी रसीद पर लागू होगा। अन्य कोर्स सदस्यता सक्रिय रहेगी।"
    override val refreshStudyFees = "शुल्क राशि बदल गई है। वर्तमान रिफंड या शेष भुगतान देखने के लिए रीफ्रेश करें।"
    override val additionalPayment = "अतिरिक्त भुगतान"
    override val requestRefund = "रिफंड का अनुरोध करें"
    override val retryRefund = "रिफंड पुनः प्रयास करें"
    override val assessmentFee = "प्रवेश-परीक्षा पहुंच"
    override val assessmentCancelled = "परीक्षा रद्द हुई"
    override val entryConfirmed = "प्रवेश हो चुका है"
    override val cutoffPassed = "अनुपस्थिति पर शुल्क जब्त"
    override val confirmRefund = "रिफंड की पुष्टि करें"
    override val orderReference = "ऑर्डर"
    override val refundReference = "रिफंड"
    /**
     * Keeps the Razorpay name in Latin script after the institute name, matching the English
     * order.
     */
    override fun merchant(institute: String) = "$institute मार्फत Razorpay"
    /**
     * Uses the same exact "neft_required" test as English, so both languages pick the NEFT message
     * for the same delivery codes.
     */
    override fun paymentMessage(delivery: String) = if (delivery == "neft_required") "इस भुगतान को पूरा करने के लिए Razorpay चेकआउट में NEFT चुनें।" else "इस भुगतान को पूरा करने के लिए सुरक्षित Razorpay चेकआउट खोलें। भुगतान सत्यापित होने तक प्रवेश-परीक्षा लंबित रहेगी।"
    /**
     * Must list the same status codes as the English version, or a code would get specific text in
     * one language and the generic fallback in the other.
     */
    override fun refundStatus(status: String) = when (status) {
        "created" -> "रिफंड अनुरोध बना"
        "pending" -> "रिफंड प्रक्रिया में"
        "processed" -> "रिफंड पूरा हुआ"
        "failed" -> "रिफंड पूरा नहीं हुआ"
        "review" -> "रिफंड समीक्षा में"
        else -> "रिफंड का अनुरोध किया गया"
    }
    /**
     * Hindi word order puts the amount first, so the formatted amount leads the question.
     */
    override fun refundQuestion(amount: String) = "$amount रिफंड करें और यह अध्ययन-शुल्क सदस्यता समाप्त करें?"
}

/*
 * Supplies the Hindi CatalogText wording; every message is a fixed string except wholeSeconds.
 */
package app.veldatia.mobile

object CatalogHindi : CatalogText {
    override val notConfigured = "सेवा का पता सेट नहीं किया गया है।"
    override val unavailable = "सेवा उपलब्ध नहीं है।"
    override val pleaseSignIn = "कृपया साइन इन करें।"
    override val accountChanged = "आपका खाता बदल गया है। जारी रखने के लिए यह स्क्रीन फिर से खोलें।"
    /**
     * Like CatalogEnglish, the question number is inserted into a fixed sentence, so both objects
     * share one Int signature.
     */
    override fun wholeSeconds(question: Int): String =
        "सर्वर पर सहेजने से पहले प्रश्न $question के लिए सेकंड पूरी संख्या में लिखें।"
}

/*
 * Supplies the Hindi counterparts of the draft recovery strings, one for each DraftRecoveryText
 * member, so switching language changes the wording but never the set of messages.
 */
package app.veldatia.mobile

object DraftRecoveryHindi : DraftRecoveryText {
    override val saveFailed = "आपके नए बदलाव इस डिवाइस पर सहेजे नहीं जा सके।"
    override val saving = "इस डिवाइस पर सहेजा जा रहा है…"
    override val discardLocalChanges = "इस डिवाइस के बदलाव हटाएँ"
    override val retryLocalSave = "डिवाइस पर फिर सहेजें"
    override val newerVersion = "एक नया संस्करण उपलब्ध है। आपके बदलाव अब भी इस डिवाइस पर हैं।"
    override val saveAsSeparateDraft = "अलग ड्राफ़्ट के रूप में सहेजें"
    override val discardTitle = "इस डिवाइस के बदलाव हटाएँ?"
    override val discardBody =
        "इससे वे बदलाव हट जाएँगे जो पिछली बार सर्वर पर सहेजने के बाद इस डिवाइस पर सहेजे गए हैं।"
    override val discard = "हटाएँ"
    override val keepEditing = "संपादन जारी रखें"
    /**
     * As in English, the time is appended verbatim after a middle dot; recovered and saved differ
     * only in the leading phrase.
     */
    override fun recovered(time: String) = "इस डिवाइस से वापस लाया गया · $time"
    override fun saved(time: String) = "इस डिवाइस पर सहेजा गया · $time"
}

/*
 * Supplies the Hindi wording for the directory, study and draft screens by implementing every
 * DirectoryModelText property as a fixed string. Callers reach it through directoryModelText
 * rather than by name. The exception is saysChanged, which compares failure messages against
 * serverDraftChanged directly.
 */
package app.veldatia.mobile

object DirectoryModelHindi : DirectoryModelText {
    override val explore = "होम"
    override val following = "फ़ॉलोइंग"
    override val study = "पढ़ाई"
    override val myQuizzes = "मेरे क्विज़"
    override val workspace = "वर्कस्पेस"
    override val reconnecting = "क्विज़ से फिर जुड़ रहे हैं…"
    override val checkingAnswer = "सर्वर से आपके उत्तर की जाँच हो रही है…"
    override val unreachable = "Lakshya Setu से संपर्क नहीं हो सका। अपना कनेक्शन जाँचें और फिर कोशिश करें।"
    override val loadFailed = "यह जानकारी लोड नहीं हो सकी। कृपया फिर कोशिश करें।"
    override val discardFailed =
        "इस डिवाइस के बदलाव हटाए नहीं जा सके। कुछ स्टोरेज खाली करें और फिर कोशिश करें।"
    /**
     * saysChanged tests a failure message for exact equality with this text, so rewording it
     * changes which failures count as a server draft conflict.
     */
    override val serverDraftChanged =
        "सर्वर पर आपका ड्राफ़्ट बदल गया है। एडिटर में वापस जाएँ और इसे अलग ड्राफ़्ट के रूप में सहेजें या इस डिवाइस के बदलाव हटाएँ।"
    override val savedSeparateDraft = "एक अलग निजी ड्राफ़्ट सहेजा गया।"
    override val dateTimeFormat =
        "स्थानीय तारीख और समय YYYY-MM-DD HH:MM के रूप में लिखें।"
    /**
     * The limits of 20 exams and 80 characters are only wording here; nothing in this object
     * enforces them.
     */
    override val competitionLimit =
        "अधिकतम 20 प्रतियोगी परीक्षाएँ जोड़ें, और हर नाम 80 अक्षरों तक रखें।"
    override val addressMissing =
        "वह पता जोड़ें जो विद्यार्थियों को आपकी प्रोफ़ाइल पर दिखना चाहिए।"
    override val competitionMissing =
        "कम से कम एक प्रतियोगी परीक्षा चुनें या जोड़ें।"
    override val photoMissing = "प्रकाशित करने के लिए संस्थान की फ़ोटो या लोगो चुनें।"
    override val photoUnreadable =
        "वह फ़ोटो पढ़ी नहीं जा सकी। कोई दूसरी फ़ोटो चुनें।"
}

/*
 * Supplies the Hindi wording behind NewsText: labels for why a reader reports a card, outcome
 * headlines and longer findings after the news desk handles a report, alert-frequency choices, and
 * day labels. As an object, one shared instance serves every caller.
 */
package app.veldatia.mobile

object NewsHindi : NewsText {

    /**
     * These five labels are the reasons a reader can give when reporting a card.
     */
    override val reasonFact = "कोई तथ्य गलत है"
    override val reasonOutOfDate = "यह पुराना हो चुका है"
    override val reasonWrongTag = "टैग या परीक्षा गलत है"
    override val reasonNotUseful = "मेरी परीक्षाओं के लिए उपयोगी नहीं"
    override val reasonOther = "कुछ गलत है"

    override val outcomeCorrected = "आपने जिस कार्ड की रिपोर्ट की थी, उसे सुधारा गया"
    override val outcomeTakenDown = "आपने जिस कार्ड की रिपोर्ट की थी, उसे वापस ले लिया गया"
    override val outcomeUnchanged =
        "आपने जिस कार्ड की रिपोर्ट की थी, उसे जाँचा गया और जैसा था वैसा ही रखा गया"
    override val outcomeRemoved = "आपने जिस कार्ड की रिपोर्ट की थी, उसे डेक से हटा दिया गया"

    override val findingCorrected = "आपकी रिपोर्ट के बाद कार्ड सुधारा गया।"
    /**
     * Unlike findingTakenDown, this says many readers' reports withdrew the card automatically and
     * that the desk checks it before republishing.
     */
    override val findingTakenDownAutomatically =
        "कई पाठकों ने इस कार्ड की रिपोर्ट की, इसलिए इसे अपने आप वापस ले लिया गया। दोबारा प्रकाशित होने से पहले समाचार डेस्क पर इसकी जाँच होती है।"
    override val findingTakenDown = "आपकी रिपोर्ट के बाद कार्ड वापस ले लिया गया।"
    override val findingUnchanged =
        "समाचार डेस्क ने कार्ड को उसके स्रोतों से मिलाकर जाँचा और बदलने लायक कुछ नहीं पाया।"

    /**
     * The revision variants also tell the reader what happens on their phone at the next sync.
     */
    override val findingRevisionCorrected =
        "आपकी रिपोर्ट के बाद कार्ड सुधारा गया। अगली बार सिंक होने पर आपके फ़ोन में नया पाठ आ जाएगा, और इस कार्ड की आपकी रेटिंग बनी रहेंगी।"
    override val findingRemoved =
        "आपकी रिपोर्ट के बाद कार्ड डेक से हटा दिया गया। अगली बार सिंक होने पर यह आपके रिवीज़न से हट जाएगा।"
    override val findingRevisionUnchanged =
        "डेस्क ने कार्ड जाँचा और बदलने लायक कुछ नहीं पाया।"

    override val alertDigest = "सुबह का एक सार"
    override val alertDigestDetail = "सुबह करीब 7:30 बजे, उन कार्डों के साथ जो आपने नहीं पढ़े"
    override val alertEveryUpdate = "हर अपडेट"
    override val alertEveryUpdateDetail = "जब नए कार्ड आएँ"
    override val alertNone = "कोई सूचना नहीं"
    override val alertNoneDetail = "नया क्या है, यह देखने के लिए अध्ययन खोलें"

    override val today = "आज"
    override val yesterday = "बीता कल"
    /**
     * dayAndClock("आज", "9:15") gives "आज, 9:15".
     */
    override fun dayAndClock(day: String, clock: String) = "$day, $clock"
    /**
     * cardCount(3) gives "3 कार्ड"; the same word follows every count, including 0 and 1.
     */
    override fun cardCount(count: Int) = "$count कार्ड"
}

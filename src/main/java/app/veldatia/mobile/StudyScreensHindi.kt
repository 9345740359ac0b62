/*
 * Supplies every Hindi string the study screens show by implementing StudyScreensText: fixed
 * labels are vals, and messages that need data are functions that place caller-supplied text into
 * Hindi word order. The object holds only constants and no changing state, so its members can be
 * read or called in any order. Where wording depends on a number or on whether a day is yesterday,
 * the function compares the value itself (usually against exactly 1). Callers therefore pass raw
 * counts and day names, not a chosen sentence.
 */
package app.veldatia.mobile

/**
 * Hindi text for the study screens.
 */
object StudyScreensHindi : StudyScreensText {
    override val news = "समाचार"
    override val allNews = "सभी समाचार"
    override val myTags = "मेरे टैग"
    override val alerts = "सूचनाएँ"
    override val quickCheck = "झटपट जाँच"
    override val yourReport = "आपकी रिपोर्ट"
    override val searchNews = "समाचार, कार्ड और डेक खोजें"
    override val newCard = "नया"
    /**
     * retry and tryAgain return the same text but are separate interface members, so editing one
     * leaves the other unchanged.
     */
    override val retry = "फिर कोशिश करें"
    override val tryAgain = "फिर कोशिश करें"
    override val change = "बदलें"
    override val done = "हो गया"
    override val cancel = "रद्द करें"

    override val offlineNothingSaved = "आप ऑफ़लाइन हैं, और इस फ़ोन में अभी कोई कार्ड सहेजा नहीं गया है।"
    /**
     * The time string goes into the sentence exactly as given, so the caller must format it before
     * passing it in.
     */
    override fun offlineSavedAt(time: String) =
        "आप ऑफ़लाइन हैं। ये कार्ड $time पर इस फ़ोन में सहेजे गए थे।"

    override val upToDate = "आपने सब कुछ पढ़ लिया है।"
    override val readTodayAgain = "आज के कार्ड फिर से पढ़ें"
    override val fetchingNews = "समाचार लाए जा रहे हैं…"
    override val noNewsSaved = "इस फ़ोन में अभी कोई समाचार सहेजा नहीं गया है।"
    override val noCardsYetToday = "आज अभी कोई कार्ड नहीं आया है।"
    override val newCardsAppear = "अगला अपडेट प्रकाशित होने पर नए कार्ड यहाँ दिखेंगे।"
    override val nextCard = "अगला कार्ड"
    override val nextUp = "आगे"
    override val upToDateTitle = "आपने सब कुछ पढ़ लिया है"

    /**
     * The three "around" messages put the clock before "के आसपास". aroundOn puts the day first,
     * followed by "को". For example, day "सोमवार" and clock "9:00" give "सोमवार को 9:00 के आसपास".
     */
    override fun aroundToday(clock: String) = "$clock के आसपास"
    override fun aroundTomorrow(clock: String) = "कल $clock के आसपास"
    override fun aroundOn(clock: String, day: String) = "$day को $clock के आसपास"

    override val examPoint = "परीक्षा बिंदु"
    override fun updated(time: String) = "अपडेट: $time"
    override val savedMark = "सहेजा गया"
    /**
     * Only a count of exactly 1 takes the singular form. Every other value, including 0 and
     * negatives, takes the plural. So newCount(0) gives "0 नए" and newCount(3) gives "3 नए".
     */
    override fun newCount(count: Int): String =
        if (count == 1) "1 नया" else "$count नए"

    override val aiSummary = "AI सारांश"
    override val readCardInHindi = "यह कार्ड हिंदी में पढ़ें"
    override val readCardInEnglish = "यह कार्ड अंग्रेज़ी में पढ़ें"

    /**
     * Unlike its neighbours, alertsUnread has no singular branch, so the count goes into the same
     * sentence whatever its value.
     */
    override fun alertsUnread(count: Int) = "सूचनाएँ, $count बिना पढ़ी"
    /**
     * This splits on 1 the same way as newCount, and the verb agrees with the count: "आया है" for
     * one card, "आए हैं" for any other count.
     */
    override fun justArrived(count: Int): String =
        if (count == 1) "1 कार्ड अभी आया है।" else "$count कार्ड अभी आए हैं।"
    override val noUnreadCards = "कोई कार्ड पढ़ना बाकी नहीं है।"
    override val cardsTodayTitle = "आज के कार्ड"
    override fun readNewCards(count: Int): String =
        if (count == 1) "1 नया कार्ड पढ़ें" else "$count नए कार्ड पढ़ें"

    override fun nextCardsArrive(time: String) =
        "अगले कार्ड $time आएँगे।"
    override val todaySoFar = "आज अब तक"
    override fun cardsToday(count: Int) =
        "आज $count कार्ड"
    override val today = "आज"
    override val thisWeek = "इस सप्ताह"
    override val all = "सभी"
    override fun nextUpdateIs(time: String) =
        "अगला अपडेट $time"
    override fun firstUpdateArrives(time: String) =
        "पहला अपडेट $time आएगा।"
    override val noCardsThisWeek = "इस सप्ताह कोई कार्ड नहीं है।"
    override fun nextUpdateArrives(time: String) =
        "अगला अपडेट $time आएगा।"
    override val olderNeedsConnection = "पुराने समाचारों के लिए कनेक्शन चाहिए"

    /**
     * The month is inserted as given. The seven-day window here is fixed wording and is not
     * derived from any value.
     */
    override fun olderNewsOnline(month: String) =
        "यह फ़ोन पिछले सात दिनों के समाचार रखता है। " +
            "$month के समाचार ऑनलाइन होने पर Quiz Compass से पढ़े जाते हैं।"
    override fun noCardsUnderToday(tag: String) =
        "आज $tag का कोई कार्ड नहीं है।"
    override fun noCardsUnderThisWeek(tag: String) =
        "इस सप्ताह $tag का कोई कार्ड नहीं है।"
    override fun noCardsUnderInMonth(tag: String, month: String) =
        "$month में $tag का कोई कार्ड नहीं है।"
    override fun noCardsInMonth(month: String) =
        "$month में कोई कार्ड नहीं है।"

    override val showMore = "और दिखाएँ"
    override val clear = "मिटाएँ"
    override val searchHint = "हर समाचार कार्ड, आपके डेक के कार्ड और संग्रह के डेक में खोजें।"
    override val foundNews = "समाचार"
    override val foundCards = "आपके कार्ड"
    override val foundDecks = "संग्रह के डेक"
    override val decksNotSearched = "संग्रह के डेक अभी खोजे नहीं जा सके।"
    /**
     * The query sits inside curly quotes exactly as passed, with no trimming or escaping.
     */
    override fun noCardsMatch(query: String) =
        "“$query” से मेल खाता कुछ नहीं मिला।"

    override val setUpStudy = "करंट अफेयर्स"
    override val preparingFor = "आप किसकी तैयारी कर रहे हैं?"

    override val tagsExplained =
        "आपके टैग वाले कार्डों पर निशान लगता है, और हर टैग ‘सभी समाचार’ में एक फ़िल्टर बन जाता है। " +
            "राष्ट्रीय समाचार हमेशा शामिल रहते हैं। साइन इन होने पर आपकी परीक्षाएँ, टॉपिक और राज्य आपके खाते के साथ रहते हैं, किसी भी फ़ोन पर।"
    override val exams = "परीक्षाएँ"

    override fun fromCard(headline: String) = "कार्ड से: $headline"
    override val fetchingExams = "परीक्षाओं की सूची लाई जा रही है…"
    override val examsNotFetched = "परीक्षाओं की सूची नहीं लाई जा सकी। आप अपनी परीक्षाएँ बाद में ‘मेरे टैग’ में चुन सकते हैं।"
    override val topics = "टॉपिक"
    override val stateNews = "राज्य के समाचार"
    override val noStateChosen = "कोई राज्य नहीं चुना गया"
    override val everyStateNews = "कोई राज्य न चुनने पर आपको हर राज्य के समाचार दिखते हैं।"
    override val thisStateNews = "आपको राष्ट्रीय समाचार और इस राज्य के समाचार दिखते हैं।"

    override val notificationsOff =
        "इस फ़ोन की सेटिंग में Quiz Compass की सूचनाएँ बंद हैं, इसलिए वे केवल सूचनाओं की सूची में दिखती हैं।"
    override val alertTiming =
        "सही समय फ़ोन तय करता है, इसलिए सूचना थोड़ी देर से आ सकती है।"
    override val startStudying = "अध्ययन शुरू करें"
    override val saveMyTags = "मेरे टैग सहेजें"
    override val skip = "छोड़ें"
    override val noState = "कोई राज्य नहीं"
    override val alertsOff = "सूचनाएँ बंद हैं। ‘मेरे टैग’ में सुबह का सार या हर अपडेट की सूचना चुनें।"
    override val digestsListedHere = "आपके सुबह के सार यहाँ दिखेंगे।"
    override val updatesListedHere = "हर अपडेट की सूचना यहाँ दिखेगी।"
    override val correction = "सुधार"
    override val withdrawn = "वापस लिया गया"
    override val newAlert = "नई"

    override fun corrected(time: String) = "सुधारा गया: $time"
    override fun source(name: String) = "स्रोत: $name"
    override val saveAsRevisionCard = "रिवीज़न कार्ड के रूप में सहेजें"
    override val savedAsRevisionCard = "रिवीज़न कार्ड के रूप में सहेजा गया"
    override val comesBackOnSchedule = "जब तक आपको याद न हो जाए, यह तय समय पर लौटता रहेगा"
    override fun lastUpdate(time: String) = "पिछला अपडेट: $time"
    /**
     * This returns the same sentence as nextCardsArrive for the same time.
     */
    override fun nextOnesArrive(time: String) = "अगले कार्ड $time आएँगे।"
    override val oneQuestion = "इस कार्ड पर एक प्रश्न"
    override val answeredRight = "आपने इसका सही उत्तर दिया"
    override val answeredSeeRight = "आपने इसका उत्तर दिया। सही उत्तर देखें"

    override val youReported = "आपने इस कार्ड की रिपोर्ट की है"
    override val deskAnswerUnderAlerts = "समाचार डेस्क का उत्तर ‘सूचनाएँ’ में दिखेगा।"
    override val reportProblem = "समस्या की रिपोर्ट करें"
    override val reportProblemDetail = "गलत तथ्य, पुरानी जानकारी या गलत टैग"
    override val rightAnswerYours = "सही उत्तर · आपका उत्तर"
    override val rightAnswer = "सही उत्तर"
    override val yourAnswer = "आपका उत्तर"
    override val right = "सही।"
    override val notThisTime = "इस बार नहीं।"

    override val writtenByAi = "यह प्रश्न AI ने इस कार्ड से लिखा है"
    override val backToCard = "कार्ड पर वापस जाएँ"
    override val chooseAnswer = "एक उत्तर चुनें। जो उत्तर आप पहले चुनेंगे, वही रखा जाएगा।"

    /**
     * The why text is placed first in the sentence, directly before "समाचार", with a single space
     * between them.
     */
    override fun resultsFromPhone(why: String) =
        "$why समाचार के ये परिणाम इस फ़ोन में सहेजे गए कार्डों से हैं।"

    override fun inDeck(title: String) = "$title में"

    override val reportSent = "रिपोर्ट भेज दी गई"
    override val signInToReport = "कार्ड की रिपोर्ट करने के लिए साइन इन करें"
    override val reportThisCard = "इस कार्ड की रिपोर्ट करें"
    override val reportBeingChecked =
        "समाचार डेस्क इसे कार्ड के स्रोतों से मिलाकर जाँचता है। उसका उत्तर ‘सूचनाएँ’ में दिखेगा।"
    override val reportTakenDown =
        "कई पाठकों ने इस कार्ड की रिपोर्ट की है, इसलिए समाचार डेस्क की जाँच पूरी होने तक इसे वापस ले लिया गया है।"
    override val reportNeedsAccount =
        "रिपोर्ट के लिए खाता ज़रूरी है, ताकि हर पाठक एक ही बार गिना जाए और समाचार डेस्क आपको उत्तर दे सके। समाचार पढ़ने के लिए खाता ज़रूरी नहीं है।"
    override val signIn = "साइन इन करें"
    override val notNow = "अभी नहीं"
    override val whatIsWrong = "क्या गलत है? (वैकल्पिक)"
    override val sending = "भेजी जा रही है…"
    override val sendReport = "रिपोर्ट भेजें"
    override val deskReadsEvery =
        "समाचार डेस्क हर रिपोर्ट पढ़ता है और उसे यह नहीं दिखता कि रिपोर्ट किसने भेजी।"
    override val notAnsweredYet = "समाचार डेस्क ने अभी उत्तर नहीं दिया है"
    override val whatYouReported = "आपने क्या रिपोर्ट किया"
    override val whatDeskFound = "डेस्क ने क्या पाया"
    override val checkedAgainst = "इन स्रोतों से जाँचा गया"
    override val checkedBy = "जाँच किसने की"

    override val checkedByRule =
        "अपने आप वापस लेने का नियम। इसके बाद समाचार डेस्क का एक व्यक्ति कार्ड की जाँच करता है।"

    override fun updateAt(clock: String) = "$clock का अपडेट"
    override val checkedByPerson = "समाचार डेस्क का एक व्यक्ति"
    override val openTheCard = "कार्ड खोलें"
    override val stillLooksWrong = "अब भी गलत लगता है?"
    override val reportAgain = "कार्ड की फिर से रिपोर्ट करें"
    override val cardTooOld = "यह कार्ड एक सप्ताह से ज़्यादा पुराना है, इसलिए अब इस फ़ोन में सहेजा हुआ नहीं है। यह ‘सभी समाचार’ में मिलेगा।"

    /**
     * The total comes before the position to follow Hindi order, and a "नया · " prefix is added
     * only when fresh is true. For example, fresh=true, number=2 and total=5 give "नया · 5 में से
     * 2".
     */
    override fun position(fresh: Boolean, number: Int, total: Int) =
        "${if (fresh) "नया · " else ""}$total में से $number"
    /**
     * The singular and plural forms differ in both noun and verb ("सही रही" against "सही रहीं"),
     * chosen by whether the count is exactly 1.
     */
    override fun rightToday(count: Int) =
        if (count == 1) "आज 1 झटपट जाँच सही रही।" else "आज $count झटपट जाँचें सही रहीं।"

    /**
     * The maximum is named first, so length 120 with most 500 gives "500 में से 120".
     */
    override fun noteLength(length: Int, most: Int) = "$most में से $length"

    /**
     * When yesterday is true, the day argument is ignored and "बीते कल" takes its place. The
     * possessive is "का" for one card and "के" for any other count. For example, day "सोमवार",
     * count 4 and yesterday false give "सोमवार के 4 कार्ड पढ़ें".
     */
    override fun readFromDay(count: Int, day: String, yesterday: Boolean): String {
        val named = if (yesterday) "बीते कल" else day
        return if (count == 1) "$named का 1 कार्ड पढ़ें" else "$named के $count कार्ड पढ़ें"
    }

    /**
     * This uses the same yesterday substitution as readFromDay but always takes "के", because the
     * object is the cards as a group.
     */
    override fun openDayCards(day: String, yesterday: Boolean): String =
        "${if (yesterday) "बीते कल" else day} के कार्ड खोलें"

    /**
     * A named day gets "को" attached, but the yesterday form does not. The card count picks a
     * singular or plural past-tense verb.
     */
    override fun dayHad(day: String, yesterday: Boolean, cards: Int, unread: Int): String {
        val named = if (yesterday) "बीते कल" else "$day को"
        val count = if (cards == 1) "1 कार्ड आया था" else "$cards कार्ड आए थे"
        // Branch order matters. The all-read cases come first, then the none-read cases, then a
        // single unread card. With cards=1 and unread=1, the third branch wins before the
        // unread==1 branch is reached. With cards=0 and unread=0, the second branch applies.
        val rest = when {
            unread == 0 && cards == 1 -> "आपने उसे पढ़ लिया है"
            unread == 0 -> "आपने सब पढ़ लिए हैं"
            unread == cards && cards == 1 -> "आपने उसे नहीं पढ़ा है"
            unread == cards -> "आपने उन्हें नहीं पढ़ा है"
            unread == 1 -> "उनमें से 1 आपने नहीं पढ़ा है"
            else -> "उनमें से $unread आपने नहीं पढ़े हैं"
        }
        // For example, yesterday=false, day "सोमवार", cards=3 and unread=2 produce "सोमवार को 3
        // कार्ड आए थे, और उनमें से 2 आपने नहीं पढ़े हैं।".
        return "$named $count, और $rest।"
    }
    /**
     * Both answered and sent insert the time after a colon label exactly as given. Their past
     * participles differ ("मिला" against "भेजी गई").
     */
    override fun answered(time: String) = "उत्तर मिला: $time"

    override fun sent(time: String) = "भेजी गई: $time"
}

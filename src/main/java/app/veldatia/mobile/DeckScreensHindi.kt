/*
 * Supplies every Hindi string for the deck and revision screens by implementing DeckScreensText as
 * a stateless singleton. Fixed labels are properties, and variable text is built by functions.
 * Those functions take already formatted values, such as day names, card phrases and times, as
 * Strings and splice them in unchanged. Int arguments are printed as plain digits and sometimes
 * choose between a singular and a plural sentence. clock is the only member that formats a value
 * itself. No member holds state, so members can be read in any order and from any thread.
 */
package app.veldatia.mobile

import java.time.LocalTime

/**
 * Deck-flow copy in Hindi.
 */
internal object DeckScreensHindi : DeckScreensText {
    /**
     * The number leads the word, so due = 5 gives "5 बाकी". reviseDue below puts the same word
     * first to make a full instruction.
     */
    override fun countDue(due: Int) = "$due बाकी"
    override fun reviseDue(due: Int) = "बाकी $due का रिवीज़न करें"

    /**
     * Joins the texts that studyDaysOfSeven and missedDayResetsNothing give separately into one
     * string for spoken output. The text is repeated literally, so editing either of those means
     * editing this one too. The seven-day window is fixed in the text and is not passed in.
     */
    override fun studyDaysSpoken(studied: Int) =
        "पिछले 7 दिनों में से $studied दिन रिवीज़न किया। कोई दिन छूट जाए तो भी कुछ रीसेट नहीं होता।"
    override fun studyDaysOfSeven(studied: Int) = "पिछले 7 दिनों में से $studied दिन"
    override val missedDayResetsNothing = "कोई दिन छूट जाए तो भी कुछ रीसेट नहीं होता।"

    /**
     * Returns the same word whatever the count, so callers that print the number themselves get no
     * separate plural form from this method.
     */
    override fun cardsUnit(count: Int) = "कार्ड"

    /**
     * Both arguments arrive preformatted. Cards "40 कार्ड" and day "सोमवार" give "40 कार्ड ·
     * सोमवार को अपडेट हुआ".
     */
    override fun cardsAndUpdated(cards: String, day: String) = "$cards · $day को अपडेट हुआ"
    override fun addedByReaders(readers: String) = "$readers पाठकों ने जोड़ा"
    /**
     * Only a count of exactly one takes the singular verb है. Zero and every other count take हैं,
     * so 0 ends in "इंतज़ार में हैं।".
     */
    override fun ratingsWaiting(count: Int) =
        if (count == 1) "1 रेटिंग कनेक्शन के इंतज़ार में है।"
        else "$count रेटिंग कनेक्शन के इंतज़ार में हैं।"

    /**
     * Hindi puts the total first, so known = 12 and total = 40 give "40 में से 12 कार्ड याद". When
     * noLongerUpdated is true, the same wording as the noLongerUpdated property follows after a
     * middle dot.
     */
    override fun cardsKnown(known: Int, total: Int, noLongerUpdated: Boolean) =
        "$total में से $known कार्ड याद" + (if (noLongerUpdated) " · अब अपडेट नहीं होता" else "")
    /**
     * The topic count comes before the card phrase, and the sentence ends with a danda. Topics = 3
     * and cards "40 कार्ड" give "3 टॉपिक में 40 कार्ड।".
     */
    override fun cardsInTopics(cards: String, topics: Int) = "$topics टॉपिक में $cards।"
    /**
     * The daily count of ten is fixed in the text; only the minutes phrase is spliced in.
     */
    override fun tenNewCardsADay(minutes: String) = "रोज़ 10 नए कार्ड, $minutes"
    /**
     * Spoken counterpart of cardsKnown without its suffix, extended with the learning and fresh
     * counts in that order.
     */
    override fun standingSpoken(known: Int, total: Int, learning: Int, fresh: Int) =
        "$total में से $known कार्ड याद, $learning सीख रहे हैं, $fresh शुरू नहीं हुए"

    /**
     * The query is wrapped in curly quotes exactly as given, with no trimming.
     */
    override fun noDeckMatches(query: String) = "“$query” से मिलता कोई डेक नहीं है।"
    override fun inYourDecksSpoken(title: String) = "$title आपके डेक में है"
    override fun addDeckSpoken(title: String) = "$title जोड़ें"
    /**
     * Quotes the headline in a removal notice. A blank note, whether empty or only whitespace,
     * drops the second sentence entirely, so the reason label never appears with nothing after it.
     */
    override fun leftThisDeck(headline: String, note: String): String {
        // Strips every trailing full stop or danda, in any mix, so the closing quote does not
        // follow doubled punctuation: "Budget passed.।" becomes "Budget passed". Inner marks and
        // trailing spaces are kept.
        val head = headline.trimEnd('.', '।')
        return if (note.isBlank()) {
            "“$head” इस डेक से हट गया है।"
        } else {
            "“$head” इस डेक से हट गया है। समाचार डेस्क का कारण: $note"
        }
    }
    /**
     * Only the group name varies; it is quoted inside the second sentence.
     */
    override fun ownDeckHint(group: String) =
        "सहेजा गया कार्ड अपने समाचार कार्ड का टैग रखता है। आपके लिखे कार्ड “$group” में मिलते हैं।"
    override val catalogDeckHint =
        "किसी एक टॉपिक का अलग से रिवीज़न करें, या पूरे डेक का।"
    override fun takenOn(day: String) = "$day को भाग लिया"
    override val upToDate = "कुछ बाकी नहीं"
    override fun cardsFromDeck(cards: String) = "इस डेक के $cards।"
    override fun noCardHolds(query: String) = "किसी कार्ड में “$query” नहीं है।"
    /**
     * The deck name is inserted as given, followed by a fixed sentence saying the first revision
     * is tomorrow.
     */
    override fun savedInDeck(deck: String) = "$deck में। पहला रिवीज़न कल।"
    override fun savedInMoveIt(deck: String) =
        "यह $deck में है। इसे किसी दूसरे डेक में ले जाने के लिए वह डेक चुनें।"
    override fun cardsMadeFromNews(cards: String) = "$cards · आपके सहेजे समाचारों से बना"
    override fun leftNoNewCards(left: Int) = "$left बचे · अभी कोई नया कार्ड नहीं"
    /**
     * Remaining count first, then the day estimate computed by the caller. Left = 30 and days = 3
     * give "30 बचे · 3 दिन में पूरे".
     */
    override fun leftDoneInDays(left: Int, days: Int) = "$left बचे · $days दिन में पूरे"
    override fun onceADayAt(time: String) = "दिन में एक बार, $time"
    /**
     * The time string is inserted unchanged, so any formatting it carries comes from the caller.
     */
    override fun reminderTimeDetail(time: String) = "$time, याद दिलाने वाले हर डेक के लिए"
    /**
     * Only the hour and minute reach the text; seconds and nanoseconds are ignored.
     */
    override fun clock(at: LocalTime): String {
        // Part of the day in words, then a 12-hour clock
        val part = when (at.hour) {
            in 4 until 12 -> "सुबह"
            in 12 until 16 -> "दोपहर"
            in 16 until 20 -> "शाम"
            else -> "रात"
        }
        // Maps the 24-hour hour onto 1–12. Both 0 and 12 become 12, 13 becomes 1, and 9 stays 9.
        val hour = if (at.hour % 12 != 0) at.hour % 12 else 12
        // Minutes are zero-padded to two digits while the hour is not, giving 7:05 rather than 7:5
        // or 07:05.
        val minute = at.minute.toString().padStart(2, '0')
        // 13:05 gives "दोपहर 1:05 बजे", and 00:30 gives "रात 12:30 बजे".
        return "$part $hour:$minute बजे"
    }
    override fun lastUpdatedOn(day: String) = "यह डेक पिछली बार $day को अपडेट हुआ था"
    /**
     * The position follows the total: at = 3 and total = 20 give "20 में से कार्ड 3". The value of
     * at is printed as passed, so the caller decides whether counting starts from one.
     */
    override fun cardPlace(at: Int, total: Int) = "$total में से कार्ड $at"
    override fun youRatedIt(rating: String) = "आपकी पिछली रेटिंग: $rating"
    override fun tagged(tags: String) = "टैग: $tags"
    override fun revisionDone(time: String) = "रिवीज़न पूरा · $time"
    /**
     * Only a count of one uses the singular noun. Every other count, zero included, uses the
     * oblique plural कार्डों.
     */
    override fun cardsRevised(count: Int) =
        if (count == 1) "1 कार्ड का रिवीज़न हुआ" else "$count कार्डों का रिवीज़न हुआ"
    /**
     * Only picks singular or plural wording; the number itself is never printed.
     */
    override fun knownInDecks(decks: Int) =
        if (decks == 1) "इस डेक में याद" else "इन डेकों में याद"
    override fun knownOfTotal(known: Int, total: Int) = "$total में से $known"
    /**
     * Exactly one forgotten card is referred to with उसे; any other count uses उन्हें.
     */
    override fun goAgainForgotten(count: Int) =
        if (count == 1) "जो 1 कार्ड आप भूल गए, उसे फिर से करें"
        else "जो $count कार्ड आप भूल गए, उन्हें फिर से करें"
    override fun nextDeckDue(due: Int) = "अगला डेक · $due बाकी"
    override fun revisionOn(day: String) = "रिवीज़न · $day"
    /**
     * revisedCards is a phrase the caller has already formatted. Null means nothing was revised
     * today and switches the first sentence to say no card is pending.
     */
    override fun nothingDueDetail(revisedCards: String?, moreTomorrow: Boolean): String {
        val head = if (revisedCards != null) "आज आपने $revisedCards का रिवीज़न किया है।"
        else "कोई कार्ड बाकी नहीं है।"
        // The tomorrow sentence carries its own leading space, so it joins either head correctly.
        // Without moreTomorrow, the head stands alone.
        return head + (if (moreTomorrow) " अगले कार्ड कल लौटेंगे।" else "")
    }
    /**
     * Only a count of one uses the singular; all other counts, including zero, use the plural
     * adjective नए.
     */
    override fun learnNewCards(count: Int) =
        if (count == 1) "1 नया कार्ड सीखें" else "$count नए कार्ड सीखें"
    override fun deckNotStarted(deck: String, fresh: Int) =
        "$deck · $fresh शुरू नहीं हुए"
    /**
     * Prints plain length over max with no clamping, so 120 and 100 give "120 / 100".
     */
    override fun noteLength(length: Int, max: Int) = "$length / $max"
    override val newCardsADay = "रोज़ नए कार्ड"
    override val everyCardStarted = "हर कार्ड शुरू हो चुका है"
    override val fewerNewCards = "रोज़ के नए कार्ड घटाएँ"
    override val moreNewCards = "रोज़ के नए कार्ड बढ़ाएँ"
    override val reminderTime = "रिमाइंडर का समय"
    override val remindersAndUpdates = "रिमाइंडर और अपडेट"
    override val takeUpdates = "सुधार और नए कार्ड लेते रहें"
    /**
     * deskStoppedYoursStay below repeats this sentence and adds that cards and ratings remain, so
     * both need editing together.
     */
    override val deskStopped = "समाचार डेस्क ने इस डेक को अपडेट करना बंद कर दिया है"
    override val startDeckAgain = "यह डेक फिर से शुरू करें"
    override val startDeckAgainDetail = "आपकी रेटिंग मिट जाती हैं। कार्ड बने रहते हैं।"
    override val saveSettings = "सेटिंग सहेजें"
    override val startDeckAgainQuestion = "यह डेक फिर से शुरू करें?"
    override val startDeckAgainBody =
        "इस डेक की आपकी रेटिंग गिनी नहीं जाएँगी और हर कार्ड फिर से नया हो जाएगा। कार्ड बने रहेंगे।"
    override val startAgain = "फिर से शुरू करें"
    override val removeDeckQuestion = "यह डेक हटाएँ?"
    /**
     * Each removal body matches a deck kind. The catalog text promises that ratings are kept and
     * count again on re-adding. The mistakes, news and own texts say the cards are deleted, and
     * differ only in what, if anything, brings the deck back.
     */
    override val removeCatalogBody =
        "इसके कार्ड आपके रोज़ के रिवीज़न से हट जाएँगे। आपकी रेटिंग सुरक्षित रहेंगी, और डेक दोबारा जोड़ने पर फिर गिनी जाएँगी।"
    override val removeMistakesBody =
        "डेक और उसके कार्ड हटा दिए जाएँगे। क्विज़ में आपका अगला गलत उत्तर इसे फिर शुरू कर देगा।"
    override val removeNewsBody =
        "डेक और उसके कार्ड हटा दिए जाएँगे। इस महीने आप जो अगला समाचार कार्ड सहेजेंगे, उससे यह फिर शुरू हो जाएगा।"
    override val removeOwnBody =
        "डेक और उसके कार्ड हटा दिए जाएँगे। इसे वापस नहीं लाया जा सकता।"
    /**
     * delete below carries the same word, so changing one does not change the other.
     */
    override val remove = "हटाएँ"
    override val cardFront = "सामने"
    override val cardBack = "पीछे"
    override val allCards = "सभी कार्ड"
    override val writeCard = "कार्ड लिखें"
    override val deckSettings = "डेक सेटिंग"
    override val removeFromMyDecks = "मेरे डेक से हटाएँ"
    override val reportMistake = "गलती की रिपोर्ट करें"
    override val whatIsTheAnswer = "उत्तर क्या है?"
    override val readCardInHindi = "यह कार्ड हिंदी में पढ़ें"
    override val readCardInEnglish = "यह कार्ड अंग्रेज़ी में पढ़ें"
    override val showAnswer = "उत्तर देखें"
    override val alsoRemember = "यह भी याद रखें"
    override val savedFromNewsOnlyYou = "समाचार से सहेजा गया। यह कार्ड सिर्फ़ आपको दिखता है।"
    override val fromQuizOnlyYou = "क्विज़ के एक उत्तर से बना। यह कार्ड सिर्फ़ आपको दिखता है।"
    override val youWroteOnlyYou = "यह कार्ड आपने लिखा है। यह सिर्फ़ आपको दिखता है।"
    override val deleteCard = "कार्ड हटाएँ"
    override val backToAllCards = "सभी कार्ड पर वापस जाएँ"
    override val howWellKnown = "आपको यह कितना याद था?"
    override val backTomorrow = "कल रिवीज़न के लिए लौटेंगे"
    override val topicToWatch = "ध्यान देने लायक टॉपिक"
    override val revisedToday = "आज रिवीज़न किए"
    override val dueTomorrow = "कल बाकी"
    override val cardsKnownStat = "याद कार्ड"
    override val ifYouWantMore = "अगर और करना चाहें"
    override val goAgainHard = "जिन कार्डों को आपने “कठिन” रेटिंग दी, उन्हें फिर से करें"
    override val readTheNews = "समाचार पढ़ें"
    override val reportSent = "रिपोर्ट भेज दी गई"
    override val reportThanks =
        "धन्यवाद। समाचार डेस्क हर रिपोर्ट को डेक के स्रोतों से मिलाकर जाँचता है।"
    override val reportIntro =
        "बताएँ कि इस कार्ड में क्या गलत है। समाचार डेस्क हर रिपोर्ट जाँचता है।"
    override val whatShouldItSay = "इसमें क्या लिखा होना चाहिए? (वैकल्पिक)"
    override val reportExample = "उदाहरण: अनुच्छेद की संख्या अलग है"
    override val sending = "भेज रहे हैं…"
    override val sendReport = "रिपोर्ट भेजें"
    override val inThisDeck = "इस डेक में"
    override val topicsInThisDeck = "इस डेक के टॉपिक"
    override val newsDeckHint =
        "हर सहेजा गया कार्ड अपने समाचार कार्ड के टैग रखता है।"
    override val mistakesDeckHint =
        "जिस भी प्रश्न का उत्तर आपने गलत दिया, वह एक कार्ड बन गया।"
    override val ownDeckEmptyHint =
        "अभी कोई कार्ड नहीं है। इस डेक में कोई समाचार कार्ड सहेजें, या “सभी कार्ड” में जाकर एक कार्ड लिखें।"
    override val mistakesJoinNote =
        "क्विज़ में जिन प्रश्नों के उत्तर आप गलत देते हैं, वे अपने आप इस डेक में जुड़ जाते हैं, और उनके पीछे व्याख्या होती है।"
    override val searchCardHint = "कोई कार्ड या शब्द खोजें"
    override val searchCardsInDeck = "इस डेक के कार्ड खोजें"
    override val noCardsHere = "यहाँ कोई कार्ड नहीं है।"
    override val byTag = "टैग के अनुसार"
    override val byQuiz = "क्विज़ के अनुसार"
    override val yours = "आपका"
    override val newCard = "नया कार्ड"
    override val oneFactAdvice =
        "इसमें एक ही तथ्य रखें, ताकि उत्तर जल्दी दिया जा सके।"
    override val yourCard = "आपका कार्ड"
    override val editCard = "कार्ड बदलें"
    override val editKeepsRatings =
        "इस कार्ड की आपकी रेटिंग और इसके अगली बार आने का दिन वैसे ही रहेंगे।"
    override val saveChanges = "बदलाव सहेजें"
    override val alsoRememberOptional = "यह भी याद रखें (वैकल्पिक)"
    override val deck = "डेक"
    override val topic = "टॉपिक"
    override val deckName = "डेक का नाम"
    override val onlyYouSeeDeck = "यह डेक सिर्फ़ आपको दिखता है।"
    override val itsFirstCard = "इसका पहला कार्ड"
    override val createAndSave = "बनाएँ और सहेजें"
    override val added = "जुड़ गया"
    override val addedByOneReader = "1 पाठक ने जोड़ा"
    override val whatIsInside = "इसमें क्या है"
    override val cardFromThisDeck = "इस डेक का एक कार्ड"
    override val ifYouAddIt = "इसे जोड़ने पर"
    override val addToMyDecks = "मेरे डेक में जोड़ें"
    override val noLongerUpdated = "अब अपडेट नहीं होता"
    override val inYourDecks = "आपके डेक में"
    override val onlyYouSeeWritten =
        "आपके लिखे कार्ड सिर्फ़ आपको दिखते हैं। यह कार्ड कल से आपके रिवीज़न में जुड़ेगा।"
    /**
     * The example topic is part of the hint text and is not taken from any deck data.
     */
    override val searchTopicHint = "कोई टॉपिक खोजें, जैसे मुग़ल शासक"
    override val searchDecks = "डेक खोजें"
    override val allExams = "सभी परीक्षाएँ"
    override val noDecksForExam =
        "इस परीक्षा के लिए अभी कोई डेक नहीं है।"
    override val deckToSaveInto = "जिस डेक में सहेजना है"
    override val monthDeckToCome =
        "इस महीने आप जो समाचार सहेजते हैं, उनसे बनता है"
    override val yourOwnDeck = "आपका अपना डेक"
    override val newDeck = "नया डेक"
    override val startOwnDeck = "अपना खुद का डेक शुरू करें"
    override val personalDeckSchedule =
        "इस डेक का हर कार्ड बनने के अगले दिन आता है, और उसके बाद तब, जब वह बाकी हो।"
    override val savedAsRevisionCard = "रिवीज़न कार्ड के रूप में सहेजा गया"
    override val saveAsRevisionCard = "रिवीज़न कार्ड के रूप में सहेजें"
    override val ownDeckIntro =
        "आपका अपना डेक। इसके कार्ड बाकी कार्डों के साथ आपके रोज़ के रिवीज़न में जुड़ते हैं।"
    override val examPointBecomesCard =
        "परीक्षा बिंदु एक कार्ड बन जाता है। जब तक वह आपको याद न हो जाए, वह तय समय पर लौटता रहता है।"
    /**
     * Extends the deskStopped sentence with a second one saying the user's cards and ratings stay.
     */
    override val deskStoppedYoursStay =
        "समाचार डेस्क ने इस डेक को अपडेट करना बंद कर दिया है। आपके कार्ड और आपकी रेटिंग बनी रहेंगी।"
    override val remindMe = "कार्ड बाकी होने पर मुझे याद दिलाएँ"
    override val notificationsOff =
        "इस ऐप की सूचनाएँ बंद हैं, इसलिए रिमाइंडर नहीं दिख सकता।"
    override val reminder = "रिमाइंडर"
    override val order = "क्रम"
    override val statDueToday = "आज बाकी"
    override val statKnown = "याद"
    override val statLearning = "सीख रहे हैं"
    override val statNew = "नए"
    override val notNow = "अभी नहीं"
    override val cancel = "रद्द करें"
    override val done = "हो गया"
    override val close = "बंद करें"
    override val tryAgain = "फिर कोशिश करें"
    override val signIn = "साइन इन करें"
    override val back = "वापस"
    override val add = "जोड़ें"
    override val adding = "जोड़ रहे हैं…"
    override val saving = "सहेज रहे हैं…"
    override val saveCard = "कार्ड सहेजें"
    override val keptWithAccount =
        "आपके डेक, आपकी रेटिंग और आपके अध्ययन के दिन आपके खाते के साथ रहते हैं, किसी भी फ़ोन पर।"
    /**
     * Differs from upToDate, which is the shorter label without "today".
     */
    override val nothingDueToday = "आज कुछ बाकी नहीं"
    override val browseCollections = "संग्रह देखें"
    override val browseCollectionsDetail = "टॉपिक और परीक्षा के अनुसार तैयार डेक"
    override val revision = "रिवीज़न"
    override val signInToRevise =
        "कार्ड सहेजने और उनका रिवीज़न करने के लिए साइन इन करें"
    override val addDeckToStart =
        "रिवीज़न शुरू करने के लिए एक डेक जोड़ें"
    override val cardsComeBack =
        "डेक के कार्ड रिवीज़न के लिए तब लौटते हैं, जब आप उन्हें भूलने ही वाले होते हैं।"
    /**
     * Heading that joins the revision label to the same due word used by statDueToday.
     */
    override val revisionDueToday = "रिवीज़न · आज बाकी"
    override val startRevision = "रिवीज़न शुरू करें"
    override val yourDecks = "आपके डेक"
    /**
     * The same word countDue places after its number, offered alone for layouts that show the
     * number separately.
     */
    override val dueUnit = "बाकी"
    override val signInToAddDeck =
        "डेक जोड़ने के लिए साइन इन करें"
    override val cardSaved = "कार्ड सहेजा गया"
    override val undo = "वापस लें"
    override val signInToSaveCard =
        "कार्ड सहेजने के लिए साइन इन करें"
    override val cardsUnderNoTopic = "वे कार्ड जो किसी टॉपिक में नहीं आते"
    override val startNewDeck = "नया डेक शुरू करें"
    override val deleteCardQuestion = "यह कार्ड हटाएँ?"
    override val deleteCardBody =
        "यह आपके डेक और आपके रोज़ के रिवीज़न से हट जाएगा।"
    /**
     * Same text as remove above but a separate member, so card deletion and deck removal can be
     * reworded independently.
     */
    override val delete = "हटाएँ"
    override val revisionDecks = "रिवीज़न डेक"
    override val collections = "संग्रह"
    /**
     * Two sentences: what collections are, then that adding a deck puts its cards into the daily
     * revision.
     */
    override val collectionsIntro =
        "टॉपिक के अनुसार तैयार डेक। कोई डेक जोड़ें, और उसके कार्ड आपके रोज़ के रिवीज़न में जुड़ जाएँगे।"

    override val decksNotRead = "आपके डेक पढ़े नहीं जा सके। कनेक्शन देखें और फिर कोशिश करें।"
    override val deckNotRead = "यह डेक पढ़ा नहीं जा सका। कनेक्शन देखें और फिर कोशिश करें।"
    override val deckNotAdded = "डेक नहीं जुड़ा। कनेक्शन देखें और फिर कोशिश करें।"
    override val deckNeedsName = "डेक को कोई नाम दें।"
    override val settingsNotSaved = "सेटिंग सेव नहीं हुई। कनेक्शन देखें और फिर कोशिश करें।"
    override val deckNotStartedAgain = "डेक फिर से शुरू नहीं हुआ। कनेक्शन देखें और फिर कोशिश करें।"
    override val deckNotRemoved = "डेक हटाया नहीं गया। कनेक्शन देखें और फिर कोशिश करें।"
    override val allDecks = "सभी डेक"
    override val signInAgainToReport = "रिपोर्ट भेजने के लिए फिर से साइन इन करें।"
    override val reportNotSent = "रिपोर्ट नहीं भेजी गई। कनेक्शन देखें और फिर कोशिश करें।"
    override val cardNotSaved = "कार्ड सेव नहीं हुआ।"
    override val cardNotSavedOffline = "कार्ड सेव नहीं हुआ। कनेक्शन देखें और फिर कोशिश करें।"
    override val cardNotSavedTryAgain = "कार्ड सेव नहीं हुआ। फिर कोशिश करें।"
    override val signInAgain = "फिर से साइन इन करें।"
    override val cardNotRemoved = "कार्ड निकाला नहीं गया।"
    override val cardStillInDeck = "कार्ड अभी डेक में है। कनेक्शन देखें और फिर कोशिश करें।"
    override val cardNotRemovedTryAgain = "कार्ड निकाला नहीं गया। फिर कोशिश करें।"
    override val cardNotDeleted = "कार्ड मिटाया नहीं गया।"
    override val cardNotDeletedOffline = "कार्ड मिटाया नहीं गया। कनेक्शन देखें और फिर कोशिश करें।"
    override val cardNotDeletedTryAgain = "कार्ड मिटाया नहीं गया। फिर कोशिश करें।"
}

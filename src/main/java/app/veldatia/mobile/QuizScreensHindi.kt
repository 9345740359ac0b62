/*
 * Supplies the Hindi wording for the quiz screens as a singleton that implements QuizScreensText.
 * Fixed labels are constant vals. Labels that carry a title, number, zone or fee are functions
 * that splice those values into the Hindi text. Screens reach this set only through the
 * QuizScreensText type, so it can stand in for the English set without changing screen code.
 */
package app.veldatia.mobile

object QuizScreensHindi : QuizScreensText {
    override val resumeLiveDraft = "लाइव क्विज़ का ड्राफ़्ट जारी रखें"
    override val createLiveQuiz = "लाइव क्विज़ बनाएँ"
    override val resumeStandaloneDraft = "स्टैंडअलोन क्विज़ का ड्राफ़्ट जारी रखें"
    override val createStandaloneQuiz = "स्टैंडअलोन क्विज़ बनाएँ"
    override val reloadQuizzes = "क्विज़ फिर से लोड करें"
    override val noPublishedQuizzes = "अभी कोई प्रकाशित क्विज़ नहीं है।"

    override fun recoverLocalChanges(title: String) =
        "इस डिवाइस के बदलाव वापस लाएँ · $title"

    /**
     * The flag picks the quiz-kind label, and the fee follows after a middle dot. The fee is
     * inserted exactly as the caller passes it, with no formatting here.
     */
    override fun kindAndFee(standalone: Boolean, fee: String) =
        "${if (standalone) "स्टैंडअलोन क्विज़" else "लाइव क्विज़"} · $fee"

    override fun resumeChanges(title: String) = "बदलाव जारी रखें · $title"
    override fun editDraft(title: String) = "ड्राफ़्ट संपादित करें · $title"
    override fun duplicate(title: String) = "$title की कॉपी बनाएँ"
    /**
     * The branches are tried in order, so "creating && standalone" must come before plain
     * "creating". For example, creating=true with standalone=false takes the second branch, and
     * creating=false with standalone=true takes the third.
     */
    override fun editorTitle(creating: Boolean, standalone: Boolean) = when {
        creating && standalone -> "स्टैंडअलोन क्विज़ बनाएँ"
        creating -> "लाइव क्विज़ बनाएँ"
        standalone -> "स्टैंडअलोन क्विज़ संपादित करें"
        else -> "लाइव क्विज़ संपादित करें"
    }

    /**
     * The zone is nullable. When it is null, the label ends without the middle dot and zone.
     */
    override fun startTime(zone: String?) =
        if (zone == null) "शुरू होने का समय" else "शुरू होने का समय · $zone"
    override val bothLanguagesHint =
        "हर टेक्स्ट अंग्रेज़ी और हिंदी, दोनों में लिखें। प्रतिभागी क्विज़ को अपनी चुनी हुई भाषा में पढ़ते हैं।"
    override val quizTitle = "क्विज़ का शीर्षक (अंग्रेज़ी में)"
    override val quizTitleHindi = "क्विज़ का शीर्षक (हिंदी में)"
    /**
     * The Hindi word order puts the total before the number. For number 2 and total 10, the 10
     * appears first and the 2 second.
     */
    override fun questionOf(number: Int, total: Int) = "$total में से प्रश्न $number"
    override val previous = "पीछे"
    override val next = "आगे"
    override val questionText = "प्रश्न का टेक्स्ट (अंग्रेज़ी में)"
    override val questionTextHindi = "प्रश्न का टेक्स्ट (हिंदी में)"
    override val selectCorrectAnswer = "सही उत्तर चुनें"
    override fun markOptionCorrect(number: Int) = "विकल्प $number को सही उत्तर के रूप में चुनें"
    override fun option(number: Int) = "विकल्प $number"
    override fun optionField(number: Int) = "विकल्प $number (अंग्रेज़ी में)"
    override fun optionHindi(number: Int) = "विकल्प $number (हिंदी में)"
    override val addOption = "विकल्प जोड़ें"
    override val removeLastOption = "आख़िरी विकल्प हटाएँ"
    override val answerTime = "उत्तर का समय (सेकंड में)"
    override val secondsUnit = "सेकंड"
    override val answerExplanation = "उत्तर की व्याख्या (अंग्रेज़ी में, वैकल्पिक)"
    override val answerExplanationHindi = "उत्तर की व्याख्या (हिंदी में, वैकल्पिक)"
    override val moveEarlier = "पहले ले जाएँ"
    override val moveLater = "बाद में ले जाएँ"
    override val removeQuestion = "प्रश्न हटाएँ"
    override val addQuestion = "प्रश्न जोड़ें"
    override val addQuestionText = "एडिटर में प्रश्न का टेक्स्ट जोड़ें।"
    override val saveDraft = "क्विज़ का ड्राफ़्ट सहेजें"
    override val previewQuiz = "क्विज़ का पूर्वावलोकन देखें"
    override val entryAndAwards = "प्रवेश और पुरस्कार"
    override fun participantPreview(standalone: Boolean) = if (standalone)
        "प्रतिभागी का पूर्वावलोकन · स्टैंडअलोन क्विज़"
    else
        "प्रतिभागी का पूर्वावलोकन · लाइव क्विज़"

    override val publishStudyAssessment = "अध्ययन मूल्यांकन प्रकाशित करें"
    override val publishFreeQuiz = "निःशुल्क क्विज़ प्रकाशित करें"
    override val continueEditing = "संपादन जारी रखें"
    /**
     * With seconds null, the result is the same text that questionOf gives. Otherwise the seconds
     * string is appended unchanged, followed by the Hindi word for seconds.
     */
    override fun previewQuestion(number: Int, total: Int, seconds: String?) = if (seconds == null)
        "$total में से प्रश्न $number"
    else
        "$total में से प्रश्न $number · $seconds सेकंड"

    override val entryFee = "प्रवेश शुल्क"
    override val awards = "पुरस्कार"
    override val recognition = "सम्मान"
    /**
     * Unlike startTime, the zone here is non-null, so it is always shown as a real value.
     */
    override fun enterValidStart(zone: String) =
        "प्रकाशित करने से पहले $zone के अनुसार शुरू होने का सही समय दर्ज करें।"
}

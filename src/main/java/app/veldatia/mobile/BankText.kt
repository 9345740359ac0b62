/*
 * Supplies the on-screen wording for the question bank, the quiz outline and the segment screens,
 * each entry pairing an English text with its Hindi counterpart. Every property or function passes
 * both wordings to worded and returns whatever string it hands back, so a caller reads one member
 * and supplies no language of its own. Entries that take arguments put the same values into both
 * wordings, so a number or name shows up in either text.
 */
package app.veldatia.mobile

internal object BankText {
    /**
     * Each val has a custom getter instead of an initializer, so worded runs again on every read
     * rather than once when the object is first touched. The next read therefore picks up any
     * change in what worded returns.
     */
    val all: String get() = worded(
        "All categories",
        "सभी श्रेणियाँ"
    )

    val picked: String get() = worded(
        "Queued next",
        "अगला प्रश्न तय है"
    )

    val played: String get() = worded(
        "Already played",
        "पहले पूछा गया"
    )

    val inDraft: String get() = worded(
        "In this quiz",
        "इस क्विज़ में है"
    )

    val queue: String get() = worded(
        "Queue this question",
        "यह प्रश्न अगला रखें"
    )

    val chooseNext: String get() = worded(
        "Choose next from bank",
        "बैंक से अगला प्रश्न चुनें"
    )

    val restore: String get() = worded(
        "Restore planned question",
        "तय प्रश्न वापस रखें"
    )

    /**
     * The order argument goes into both wordings unchanged: replaced(3) gives "Queued in place of
     * question 3." and a Hindi text that names the same 3.
     */
    fun replaced(order: Int): String = worded(
        "Queued in place of question $order.",
        "प्रश्न $order की जगह यह प्रश्न रखा गया है।"
    )

    val segmentScores: String get() = worded(
        "Score by segment",
        "खंड के अनुसार अंक"
    )

    val opening: String get() = worded(
        "Opening questions",
        "शुरुआती प्रश्न"
    )

    val pending: String get() = worded(
        "Next segment",
        "अगला खंड"
    )

    val newSegment: String get() = worded(
        "New segment",
        "नया खंड"
    )

    val segmentName: String get() = worded(
        "Segment name",
        "खंड का नाम"
    )

    val announce: String get() = worded(
        "Show to players",
        "प्रतिभागियों को दिखाएँ"
    )

    val segmentHint: String get() = worded(
        "Players will see this name now and on the questions that follow.",
        "प्रतिभागियों को यह नाम अभी और आगे के प्रश्नों पर दिखेगा।"
    )

    val editSegment: String get() = worded(
        "Change segment",
        "खंड बदलें"
    )

    val removeSegment: String get() = worded(
        "Remove segment break",
        "खंड का विभाजन हटाएँ"
    )

    val cancel: String get() = worded(
        "Cancel",
        "रद्द करें"
    )

    val upNext: String get() = worded(
        "Up next · Host only",
        "अगला प्रश्न · केवल होस्ट"
    )

    val useSegment: String get() = worded(
        "Save segment",
        "खंड सहेजें"
    )

    /**
     * The 1–60 range exists here only as message text and is not checked anywhere in this object.
     * Changing the allowed length means editing both wordings by hand.
     */
    val limit: String get() = worded(
        "Use 1–60 characters.",
        "1 से 60 अक्षर लिखें।"
    )

    val clear: String get() = worded(
        "Clear selection",
        "चयन हटाएँ"
    )

    val outline: String get() = worded(
        "Quiz outline",
        "क्विज़ की रूपरेखा"
    )

    val noQuestions: String get() = worded(
        "No saved questions yet. Add questions in your institute’s question bank.",
        "कोई प्रश्न सहेजा नहीं गया है। अपने संस्थान के प्रश्न बैंक में प्रश्न जोड़ें।"
    )

    val previewHint: String get() = worded(
        "Tap a question to preview it. Players see it only when you open it.",
        "देखने के लिए प्रश्न पर टैप करें। प्रतिभागी इसे तभी देखेंगे जब आप इसे खोलेंगे।"
    )

    /**
     * remaining is printed exactly as passed, with no bounds applied; selectionHint(2) reads
     * "Select in quiz order · 2 remaining".
     */
    fun selectionHint(remaining: Int): String = worded(
        "Select in quiz order · $remaining remaining",
        "क्विज़ के क्रम में चुनें · $remaining स्थान बाकी"
    )

    val removeSegmentsWarning: String get() = worded(
        "Saving a standalone format removes the live segment names.",
        "एकल क्विज़ का प्रारूप सहेजने पर लाइव खंडों के नाम हट जाएँगे।"
    )

    val incomplete: String get() = worded(
        "Needs editing",
        "संपादन बाकी है"
    )

    val blank: String get() = worded(
        "Untitled question",
        "बिना शीर्षक का प्रश्न"
    )

    /**
     * Only the English wording branches on total: count(1) gives "1 question", while count(0) and
     * count(7) give "0 questions" and "7 questions". The Hindi text keeps one form for every
     * count.
     */
    fun count(total: Int): String = worded(
        if (total == 1) "1 question" else "$total questions",
        "$total प्रश्न"
    )

    fun startAt(order: Int): String = worded(
        "Start a segment at question $order",
        "प्रश्न $order से खंड शुरू करें"
    )

    /**
     * item is the position within the segment, not within the whole quiz; progress("Science", 2)
     * gives "Science · Question 2 in this segment".
     */
    fun progress(name: String, item: Int): String = worded(
        "$name · Question $item in this segment",
        "$name · इस खंड का प्रश्न $item"
    )

    fun swap(order: Int): String = worded(
        "The planned question moves to position $order.",
        "तय प्रश्न अब क्रमांक $order पर आएगा।"
    )

    /**
     * The two wordings order the numbers differently. total(4, 5, 120) gives "4 of 5 ready · 120s
     * of answer time" in English, while the Hindi text puts all before ready and writes सेकंड in
     * place of s.
     */
    fun total(ready: Int, all: Int, seconds: Int): String = worded(
        "$ready of $all ready · ${seconds}s of answer time",
        "$all में से $ready तैयार · उत्तर के लिए $seconds सेकंड"
    )

    /**
     * Follows the same pattern as count: add(1) yields "Add 1 question" and add(3) yields "Add 3
     * questions", while the Hindi text has no singular case.
     */
    fun add(count: Int): String = worded(
        if (count == 1) "Add 1 question" else "Add $count questions",
        "$count प्रश्न जोड़ें"
    )

    val bank: String get() = worded(
        "Question bank",
        "प्रश्न बैंक"
    )

    val importQuestion: String get() = worded(
        "Add from question bank",
        "प्रश्न बैंक से जोड़ें"
    )

    val storeQuestion: String get() = worded(
        "Save question to bank",
        "प्रश्न बैंक में सहेजें"
    )

    val categories: String get() = worded(
        "Categories",
        "श्रेणियाँ"
    )

    val createCategory: String get() = worded(
        "Create category",
        "श्रेणी बनाएँ"
    )

    val createQuestion: String get() = worded(
        "New question",
        "नया प्रश्न"
    )

    val editQuestion: String get() = worded(
        "Edit question",
        "प्रश्न संपादित करें"
    )

    val changeCategory: String get() = worded(
        "Change category",
        "श्रेणी बदलें"
    )

    val changed: String get() = worded(
        "This question changed since you opened it. Your edits are still here.",
        "आपके खोलने के बाद इस प्रश्न में बदलाव हुआ है। आपके संपादन अभी यहाँ हैं।"
    )

    val reload: String get() = worded(
        "Review latest version",
        "नवीनतम संस्करण देखें"
    )

    val latest: String get() = worded(
        "Latest saved version",
        "नवीनतम सहेजा गया संस्करण"
    )

    val keepEdits: String get() = worded(
        "Keep my edits",
        "मेरे संपादन रखें"
    )

    val useLatest: String get() = worded(
        "Use latest version",
        "नवीनतम संस्करण अपनाएँ"
    )

    val name: String get() = worded(
        "Category name",
        "श्रेणी का नाम"
    )

    /**
     * The 80-character rule for category names is separate from the 1–60 range that limit gives
     * for segment names, and like that range it appears only as text.
     */
    val nameLimit: String get() = worded(
        "Use up to 80 characters for the category name.",
        "श्रेणी का नाम 80 अक्षरों तक रखें।"
    )

    val emptyBank: String get() = worded(
        "Create a category to start your institute’s question bank.",
        "अपने संस्थान का प्रश्न बैंक शुरू करने के लिए एक श्रेणी बनाएँ।"
    )

    val noCategories: String get() = worded(
        "Your institute has no question categories yet.",
        "आपके संस्थान में अभी कोई प्रश्न श्रेणी नहीं है।"
    )

    val emptyCategory: String get() = worded(
        "No questions in this category yet.",
        "इस श्रेणी में अभी कोई प्रश्न नहीं है।"
    )

    val useQuestion: String get() = worded(
        "Use this question",
        "यह प्रश्न जोड़ें"
    )

    val save: String get() = worded(
        "Save to category",
        "श्रेणी में सहेजें"
    )

    val saved: String get() = worded(
        "Question saved to this category.",
        "प्रश्न इस श्रेणी में सहेज लिया गया है।"
    )

    val close: String get() = worded("Close", "बंद करें")
    val back: String get() = worded("Back", "वापस")
    val retry: String get() = worded("Try again", "फिर कोशिश करें")
    val chooseCategory: String get() = worded("Choose a category", "एक श्रेणी चुनें")
    /**
     * The 50-question cap is a literal inside both wordings and is not tied to any constant, so
     * changing the cap means editing this line.
     */
    val full: String get() = worded("A quiz can have up to 50 questions.", "एक क्विज़ में अधिकतम 50 प्रश्न हो सकते हैं।")
    val connection: String get() = worded(
        "Couldn’t reach the question bank. Check your connection and try again.",
        "प्रश्न बैंक से संपर्क नहीं हो सका। इंटरनेट कनेक्शन जाँचें और फिर कोशिश करें।"
    )
    val readError: String get() = worded(
        "Couldn’t read the question bank. Try again.",
        "प्रश्न बैंक पढ़ा नहीं जा सका। फिर कोशिश करें।"
    )

    val correct: String get() = worded("Correct answer", "सही उत्तर")
    val saveNext: String get() = worded("Save & add next", "सहेजें और अगला जोड़ें")
    val duplicate: String get() = worded("This prompt already exists in the bank.", "यह प्रश्न बैंक में पहले से है।")
    val search: String get() = worded("Search questions or choices", "प्रश्न या विकल्प खोजें")
    val noMatch: String get() = worded("No matching questions.", "कोई प्रश्न नहीं मिला।")
    val category: String get() = worded("Category", "श्रेणी")

    /**
     * time arrives as a String, so any number formatting is settled before the call and inserted
     * as it stands; seconds("30") reads "Answer time · 30 seconds".
     */
    fun seconds(time: String): String = worded(
        "Answer time · $time seconds",
        "उत्तर का समय · $time सेकंड"
    )
}

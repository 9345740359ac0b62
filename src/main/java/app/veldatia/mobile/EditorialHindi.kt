/*
 * Supplies the Hindi editorial copy for the same interface. Word order differs from English:
 * position(2, 5) yields "5 में से 2", with the total first. questionCount uses one form for every
 * count, including 1.
 */
package app.veldatia.mobile

object EditorialHindi : EditorialText {
    override val entry = "फ़ीस"
    override val prizes = "पुरस्कार"
    override val questions = "प्रश्न"
    override val viewQuiz = "क्विज़ देखें"
    override val nextQuiz = "अगला क्विज़"
    override val livePlayAlong = "लाइव क्विज़"
    override val studyAssessment = "अभ्यास टेस्ट"
    override fun byInstitute(institute: String) = "$institute की ओर से"
    override fun position(position: Int, total: Int) = "$total में से $position"
    override fun questionCount(count: Int) = "$count प्रश्न"
    override fun termsAndQuestions(fee: String, kind: String, questions: Int) =
        "$fee $kind · ${questionCount(questions)}"
    override fun enrolled(count: Int) = "$count नामांकन"
}

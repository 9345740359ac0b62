/*
 * Supplies the English editorial copy as fixed labels plus phrase builders. questionCount uses the
 * singular only for exactly 1, and termsAndQuestions reuses it: termsAndQuestions("Free", "live",
 * 1) gives "Free live · 1 question", while a count of 0 gives "0 questions".
 */
package app.veldatia.mobile

object EditorialEnglish : EditorialText {
    override val entry = "Entry"
    override val prizes = "Prizes"
    override val questions = "Questions"
    override val viewQuiz = "View quiz"
    override val nextQuiz = "Next quiz"
    override val livePlayAlong = "Live quiz"
    override val studyAssessment = "Practice test"
    override fun byInstitute(institute: String) = "By $institute"
    override fun position(position: Int, total: Int) = "$position of $total"
    override fun questionCount(count: Int) = if (count == 1) "1 question" else "$count questions"
    override fun termsAndQuestions(fee: String, kind: String, questions: Int) =
        "$fee $kind · ${questionCount(questions)}"
    override fun enrolled(count: Int) = "$count enrolled"
}

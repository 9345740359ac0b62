/*
 * Declares the editorial strings each language object must provide. Fixed labels are properties,
 * and functions build phrases from an institute name, a position and total, counts, and fees.
 */
package app.veldatia.mobile

/** Localized editorial copy for quiz editions. */
interface EditorialText {
    val entry: String
    val prizes: String
    val questions: String
    val viewQuiz: String
    val nextQuiz: String
    val livePlayAlong: String
    val studyAssessment: String
    fun byInstitute(institute: String): String
    fun position(position: Int, total: Int): String
    fun questionCount(count: Int): String
    fun termsAndQuestions(fee: String, kind: String, questions: Int): String
    fun enrolled(count: Int): String
}

/*
 * Declares seven fixed strings with no parameters, which StudyEnglish and StudyHindi provide
 * through worded in studyText.
 */
package app.veldatia.mobile

interface StudyText {
    val newsNotRead: String
    val reportNotSentOffline: String
    val reportNotSentTryAgain: String
    val reportNotSent: String
    val searchNotAnswering: String
    val monthNotRead: String
    val noConnection: String
}

/*
 * The getter runs worded on every read, passing the English and Hindi sets, rather than storing
 * one result.
 */
@file:JvmName("QuizScreensTextKt")

package app.veldatia.mobile

val quizScreensText: QuizScreensText
    get() = worded(QuizScreensEnglish, QuizScreensHindi)

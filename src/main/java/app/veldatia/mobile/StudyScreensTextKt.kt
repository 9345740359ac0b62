/*
 * Returns what worded yields for StudyScreensText from the English and Hindi sets.
 */
@file:JvmName("StudyScreensTextKt")

package app.veldatia.mobile

val studyScreensText: StudyScreensText get() =
    worded<StudyScreensText>(StudyScreensEnglish, StudyScreensHindi)

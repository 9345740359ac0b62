/*
 * Returns what worded yields for StudyText from StudyEnglish and StudyHindi.
 */
@file:JvmName("StudyTextKt")

package app.veldatia.mobile

val studyText: StudyText get() =
    worded<StudyText>(StudyEnglish, StudyHindi)

/*
 * Returns what worded yields for StudyText from StudyEnglish and StudyHindi.
 */
@file:JvmName("StudyTextKt")

package app.veldatia.mobile

fun getStudyText() =
    worded<StudyText>(StudyEnglish, StudyHindi)

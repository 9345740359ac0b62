package app.veldatia.mobile

/** The wording of the study day, in whichever language the learner chose. */
private val txt: StudyText get() = studyText

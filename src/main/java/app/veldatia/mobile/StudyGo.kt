/*
 * Lets a (StudyScreen) -> Unit callback change Study's screen by calling go.
 */
package app.veldatia.mobile

/**
 * Passes a screen change on to [Study.go].
 */
internal class StudyGo(private val study: Study) : (StudyScreen) -> Unit {
    override fun invoke(screen: StudyScreen) =
        study.go(screen)
}

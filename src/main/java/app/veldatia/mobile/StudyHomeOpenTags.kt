/*
 * Callback that forwards a tap to study.openTags with no arguments.
 */
package app.veldatia.mobile

internal class StudyHomeOpenTags(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.openTags()
    }
}

/*
 * Callback that calls study.readNew each time it is invoked.
 */
package app.veldatia.mobile

internal class StudyHomeReadNew(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.readNew()
    }
}

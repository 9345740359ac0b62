/*
 * Callback that calls study.refresh, used as the tags form's refresh action.
 */
package app.veldatia.mobile

internal class TagsFormRefresh(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.refresh()
    }
}

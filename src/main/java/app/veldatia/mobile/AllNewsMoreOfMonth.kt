/*
 * Wraps study.moreOfMonth as a no-argument function value for callers.
 */
package app.veldatia.mobile

internal class AllNewsMoreOfMonth(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.moreOfMonth()
    }
}

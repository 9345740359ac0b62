/*
 * Wraps study.retryMonth as a no-argument function value, same as AllNewsRetryMonth.
 */
package app.veldatia.mobile

internal class AllNewsRetryMonthAlt(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.retryMonth()
    }
}

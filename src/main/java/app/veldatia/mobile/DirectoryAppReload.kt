/*
 * Wraps DirectoryModel.reload as a no-argument function value for callers.
 */
package app.veldatia.mobile

internal class DirectoryAppReload(
    private val model: DirectoryModel
) : () -> Unit {
    override fun invoke() { model.reload() }
}

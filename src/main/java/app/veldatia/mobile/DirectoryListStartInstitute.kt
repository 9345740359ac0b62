/*
 * Exposes DirectoryModel.startInstitute as a no-argument function for callers holding no model.
 */
package app.veldatia.mobile

internal class DirectoryListStartInstitute(
    private val model: DirectoryModel
) : () -> Unit {
    override fun invoke() { model.startInstitute() }
}

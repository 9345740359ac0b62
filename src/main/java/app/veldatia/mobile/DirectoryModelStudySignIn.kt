/*
 * A no-argument callback object that calls openAccount on the given model.
 */
package app.veldatia.mobile

internal class DirectoryModelStudySignIn(private val model: DirectoryModel) : () -> Unit {
    override fun invoke() = model.openAccount()
}

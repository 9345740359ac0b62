/*
 * Another no-argument callback that just forwards to the model's openAccount.
 */
package app.veldatia.mobile

internal class DirectoryModelDecksSignIn(private val model: DirectoryModel) : () -> Unit {
    override fun invoke() = model.openAccount()
}

/*
 * A function object that forwards each call to the model's back, for use as a () -> Unit callback.
 */
package app.veldatia.mobile

internal class BackAction(private val model: DirectoryModel) : () -> Unit {
    override fun invoke() {
        model.back()
    }
}

/*
 * A function object that forwards each call to the model's previewQuiz, for use as a () -> Unit
 * callback.
 */
package app.veldatia.mobile

internal class PreviewQuizAction(private val model: DirectoryModel) : () -> Unit {
    override fun invoke() {
        model.previewQuiz()
    }
}

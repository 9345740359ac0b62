/*
 * A function object that passes each received index straight to the model's selectQuestion.
 */
package app.veldatia.mobile

internal class SelectQuestionAction(private val model: DirectoryModel) : (Int) -> Unit {
    override fun invoke(index: Int) {
        model.selectQuestion(index)
    }
}

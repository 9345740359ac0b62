/*
 * Holds a model, a draft and an active index fixed at construction, and hands each received
 * Question to quizEditorReplace with them.
 */
package app.veldatia.mobile

internal class QuizEditorReplaceAction(
    private val model: DirectoryModel,
    private val draft: QuizDraft,
    private val active: Int,
) : (Question) -> Unit {
    override fun invoke(question: Question) {
        quizEditorReplace(model, draft, active, question)
    }
}

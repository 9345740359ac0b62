/*
 * Renders the quiz editor over the model's draft, clamping the selected question index and writing
 * edited questions back as a new quiz copy.
 */
package app.veldatia.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun QuizEditor(model: DirectoryModel) {
    val draft = model.quiz
    // The bound is floored at zero so an empty list yields 0; with three questions, index 5
    // becomes 2.
    val index = model.questionIndex.coerceIn(0, (draft.questions.size - 1).coerceAtLeast(0))
    // Null only for an empty list, which disables preview.
    val question = draft.questions.getOrNull(index)

    /** Replace the question at [index] inside [draft]'s question list. */
    fun replace(index: Int, next: Question) {
        model.quiz = draft.copy(questions = draft.questions.mapIndexed { i, q -> if (i == index) next else q })
    }

    AuthoringPage(
        foot = {
            AuthoringFoot(
                label = txt.previewQuiz,
                onPreview = remember(model) { model::previewQuiz },
                previewEnabled = !model.busy && draft.title.isNotBlank() && question != null,
                saveLabel = txt.saveDraft,
                onSave = remember(model) { { model.storeQuiz(false) } },
                saveEnabled = !model.busy && draft.title.isNotBlank(),
            )
        },
    ) { quizEditorContent(model, draft, index, question, ::replace) }
}

/*
 * Shows a quiz draft preview in authoring mode, wiring its publish and edit buttons to
 * DirectoryModel and letting answers update the draft and the caller's shared state.
 */
package app.veldatia.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.time.Instant

// Preview of a quiz draft: the question body above a footer that publishes the quiz or returns to editing.
@Composable
private fun AuthoringPreviewScreen(
    keypad: Boolean,
    draft: QuizDraft,
    model: DirectoryModel,
    institute: Institute,
    startedAt: Instant,
    questionIndex: MutableIntState,
    question: Question,
    words: QuestionWords,
    language: Language,
    finished: MutableState<Boolean>,
    answered: MutableIntState,
) {
    AuthoringPage(
        {
            // A fee of 100 paise labels publishing as a study assessment, while zero gives a free
            // quiz; both buttons stay disabled while the model is busy.
            AuthoringFoot(
                if (draft.terms.feePaise > 0L) txt.publishStudyAssessment else txt.publishFreeQuiz,
                { model.storeQuiz(true) }, !model.busy, txt.continueEditing,
                model::editQuiz, !model.busy,
            )
        },
    ) {
        Stretch {
            // A blank draft title falls back to the institute's name.
            Header(draft.title.ifBlank { institute.name }, question.prompt)
            // Each answer stores a QuizAnswer stamped with startedAt at the current index,
            // increments answered and clears finished.
            QuestionFlow(
                question, words, language, finished.value, keypad = keypad,
                number = questionIndex.intValue, total = draft.questions.size,
                onAnswer = {
                    draft.answers[questionIndex.intValue] = QuizAnswer(startedAt)
                    answered.intValue += 1
                    finished.value = false
                },
                onContinue = null,
            )
        }
    }
}

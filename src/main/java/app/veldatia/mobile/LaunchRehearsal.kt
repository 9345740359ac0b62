/*
 * Creates a rehearsal from the quiz draft and stores the session id from the response.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

suspend fun launchRehearsal(
    editing: Boolean,
    model: DirectoryModel,
    draft: QuizDraft,
    keyState: MutableState<String>,
    sessionState: MutableState<String>
) {
    // When editing, the draft is staged first so the request carries its current id and version.
    val current = if (editing) model.stageQuizDraft() else draft
    val response = model.catalog.api(
        method = "POST",
        path = "drafts/${current.id}/rehearsals",
        body = JSONObject()
            .put("requestKey", keyState.value)
            .put("version", current.version)
    )
    sessionState.value = JSONObject(response).getString("id")
}

/*
 * Joins a rehearsal by its typed code, then records it as opened and clears the input.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

suspend fun joinRehearsal(
    model: DirectoryModel,
    codeState: MutableState<String>,
    openedState: MutableState<String>
) {
    // Trimming and lowercasing turn " AbC " into abc.
    val slug = codeState.value.trim().lowercase()
    model.catalog.api("POST", "rehearsals/$slug/join", JSONObject())
    // Reached only if the join call returns without throwing.
    openedState.value = slug
    codeState.value = ""
}

/*
 * Posts a confirmed cancellation of a live room's edition with its known revision, entry count and
 * reason, then closes the dialog and re-syncs that room.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun cancelPanelSubmit(
    model: DirectoryModel,
    room: LiveRoom,
    reason: MutableState<String>,
    open: MutableState<Boolean>,
) {
    val catalog = model.catalog
    catalog.api("POST", "editions/${room.id}/cancel", JSONObject().put("confirm", true)
        .put("expectedRevision", room.revision).put("expectedEntries", room.entryCount)
        .put("reason", reason.value))
    // The reason text is left as typed, unlike the announce submit.
    open.value = false; model.syncRoom(room.id)
}

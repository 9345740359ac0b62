/*
 * Posts an announcement for an edition, sending the revision and review the caller last saw along
 * with the typed reason, then closes the dialog and reports a change.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun announceControlSubmit(
    model: DirectoryModel,
    id: String,
    revision: Int,
    review: Int,
    changed: () -> Unit,
    reason: MutableState<String>,
    open: MutableState<Boolean>,
) {
    val catalog = model.catalog
    catalog.api("POST", "editions/$id/announcements",
        JSONObject().put("expectedRevision", revision).put("expectedReview", review)
            .put("reason", reason.value).put("confirm", true))
    // Reached only if the request does not throw, so a failed post keeps the dialog open and the
    // reason intact.
    open.value = false; reason.value = ""; changed()
}

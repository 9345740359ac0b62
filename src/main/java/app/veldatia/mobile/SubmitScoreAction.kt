/*
 * Submits the chosen action for one entry, either recording a fulfillment with its reference or
 * setting eligibility with a reason, then clears the action and reports a change.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun submitScoreAction(
    target: Long,
    selected: String,
    model: DirectoryModel,
    id: String,
    revision: Int,
    review: Int,
    changed: () -> Unit,
    detail: MutableState<String>,
    action: MutableState<String>,
) {
    // The same object is extended in each branch, so every request carries the entry plus only
    // that branch's fields.
    val entry = JSONObject().put("entry", target)
    if (selected == "fulfill") {
        model.catalog.api("POST", "editions/$id/fulfillments",
            entry.put("revision", revision).put("reference", detail.value))
    } else {
        model.catalog.api("POST", "editions/$id/eligibility",
            entry.put("expectedReview", review).put("exclude", selected == "exclude")
                .put("reason", detail.value))
    }
    action.value = ""; changed()
}

/*
 * Re-reads one fulfillment and opens the fulfill action only if its revision and payable amount
 * still match the values on screen.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

private val txt get() = resultsText

internal suspend fun verifyFulfillment(
    model: DirectoryModel,
    id: String,
    target: Long,
    revision: Int,
    payable: Long,
    changed: () -> Unit,
    actionError: MutableState<String>,
    detail: MutableState<String>,
    action: MutableState<String>,
) {
    val catalog = model.catalog
    val fulfillment = JSONObject(catalog.api("GET", "editions/$id/fulfillments/$target"))
    // Any mismatch, such as revision 3 fetched against 2 shown, sets the changed-award message and
    // asks the caller to reload.
    if (fulfillment.getInt("revision") != revision || fulfillment.getLong("payablePaise") != payable) {
        actionError.value = txt.awardChanged; changed()
    } else { actionError.value = ""; detail.value = ""; action.value = "fulfill" }
}

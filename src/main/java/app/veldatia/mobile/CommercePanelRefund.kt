/*
 * Posts the receipt's refund action to the institute's refund endpoint for that receipt id, then
 * reloads the payment list into the given state.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/** Requests the refund of a receipt, then reloads the payments. */
private suspend fun refundReceipt(
    model: DirectoryModel,
    instituteId: String,
    receipt: PaymentReceipt,
    path: String,
    payments: MutableState<List<StudyPayment>>
) {
    model.catalog.api(
        "POST",
        "institutes/$instituteId/refunds/${receipt.id}",
        JSONObject().put("action", receipt.refundAction)
    )
    // Reached only after the POST returns, so a call that throws leaves the shown payments
    // unchanged.
    load(model, path, payments)
}

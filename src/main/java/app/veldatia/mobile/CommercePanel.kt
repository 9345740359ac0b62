/*
 * Shows a collapsible fee-payment section, either for the signed-in user or, when an institute id
 * is given, for that institute's owner. When expanded, a launched effect fetches JSON from the
 * catalog API. readPayments turns it into StudyPayment and PaymentReceipt values, and
 * StudyReceiptRow draws each one as a card. An owner's refund link stores the chosen receipt in
 * refundTarget, which opens a confirm sheet; confirming posts the refund and reloads the list. All
 * state is keyed by the request path, so switching between institutes starts afresh.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.io.IOException
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

/**
 * A getter, so commercePanelText is read again on every access instead of being captured once.
 */
private val txt: CommercePanelText get() = commercePanelText

/**
 * Expects a top-level JSON array. getString, getLong and getJSONArray throw on a missing required
 * key, which aborts the whole list. optString gives an empty string for a missing institute,
 * refundReference or refundAction.
 */
private fun readPayments(raw: String): List<StudyPayment> {
    val array = JSONArray(raw)
    return List(array.length()) { index ->
        val item = array.getJSONObject(index)
        val receipts = item.getJSONArray("receipts")
        StudyPayment(
            id = item.getString("id"),
            title = item.getString("title"),
            institute = item.optString("institute"),
            amount = item.getLong("amountPaise"),
            state = item.getString("status"),
            delivery = item.getString("delivery"),
            receipts = List(receipts.length()) { receiptIndex ->
                val receipt = receipts.getJSONObject(receiptIndex)
                // The receipt's "reference" becomes its id, which the refund POST later puts in
                // the URL.
                PaymentReceipt(
                    id = receipt.getString("reference"),
                    amount = receipt.getLong("amountPaise"),
                    currency = receipt.getString("currency"),
                    disposition = receipt.getString("disposition"),
                    refund = receipt.getString("refund"),
                    refundID = receipt.optString("refundReference"),
                    refundAction = receipt.optString("refundAction"),
                )
            },
        )
    }
}

/**
 * Always divides by 100 and formats with Indian grouping, so 12345678 paise becomes 123456.78,
 * shown as ₹1,23,456.78. An unknown code makes Currency.getInstance throw; runCatching catches
 * that and falls back to INR.
 */
private fun studyAmount(paise: Long, code: String = "INR"): String =
    NumberFormat.getCurrencyInstance(Locale.forLanguageTag("en-IN")).apply {
        currency = runCatching { Currency.getInstance(code) }.getOrDefault(Currency.getInstance("INR"))
    }.format(BigDecimal.valueOf(paise).movePointLeft(2))

@Composable
fun CommercePanel(model: DirectoryModel, instituteId: String? = null) {
    // A non-null instituteId switches on owner mode: a different endpoint, a different header
    // label and refund links.
    val owner = instituteId != null
    val path = if (owner) "institutes/$instituteId/payments" else "me/payments"
    // Only the expanded flag is saveable, so after recreation the section reopens and refetches,
    // because the payment list lives in plain remember.
    val expanded = rememberSaveable(path) { mutableStateOf(false) }
    val payments = remember(path) { mutableStateOf<List<StudyPayment>?>(null) }
    val refundTarget = remember(path) { mutableStateOf<PaymentReceipt?>(null) }

    // Replaces the whole list on success and leaves it untouched on failure. The exception goes up
    // to whichever caller ran it.
    suspend fun load() {
        payments.value = readPayments(model.catalog.api("GET", path))
    }

    Column(Modifier.fillMaxWidth()) {
        SectionGap()
        // The header is disabled while model.busy is set, so the section can't be toggled during
        // another operation.
        Row(
            Modifier.fillMaxWidth()
                .clickable(!model.busy, role = Role.Button) { expanded.value = !expanded.value }
                .heightIn(min = 60.dp)
                .padding(start = edge, top = 12.dp, end = 12.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            JournalIcon(JournalGlyph.Ticket, blue)
            Text(
                if (expanded.value) txt.hideStudyFees else if (owner) txt.manageStudyFees else txt.studyFeeReceipts,
                Modifier.weight(1f),
                color = if (model.busy) muted else ink,
                style = MaterialTheme.typography.titleMedium,
            )
            // The forward glyph turns 90 degrees to point down when the section is open.
            JournalIcon(JournalGlyph.Forward, if (model.busy) muted else ink, Modifier.size(20.dp).rotate(if (expanded.value) 90f else 0f))
        }
        if (expanded.value) {
            // These states exist only while the section is expanded. Collapsing drops them, and
            // reopening runs the effect again, so every open refetches.
            val failed = remember(path) { mutableStateOf(false) }
            val retry = remember { mutableIntStateOf(0) }
            // Restarts whenever the path changes or the retry counter goes up. The failed flag is
            // cleared first, so the failure message disappears while a new attempt runs. Only
            // IOException or JSONException sets it.
            LaunchedEffect(path, retry.intValue) {
                failed.value = false
                try {
                    load()
                } catch (e: IOException) {
                    failed.value = true
                } catch (e: JSONException) {
                    failed.value = true
                }
            }
            val list = payments.value
            // Failure takes priority over the list. If a reload fails after an earlier success,
            // "load failed" is shown above the rows still loaded. Null means no response yet, and
            // an empty list means no orders.
            val status = when {
                failed.value -> txt.loadFailed
                list == null -> txt.loading
                list.isEmpty() -> txt.noOrders
                else -> null
            }
            Rule()
            status?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth()
                        .padding(horizontal = edge, vertical = 14.dp)
                        .semantics { liveRegion = LiveRegionMode.Polite },
                    color = muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Rule()
            }
            // Keying by payment id keeps each card's composition tied to its order when the list
            // is reordered or reloaded.
            list.orEmpty().forEach { row ->
                key(row.id) {
                    StudyReceiptRow(row, owner, !model.busy) { refundTarget.value = it }
                }
            }
            // Bumping the counter is the only way to refetch without collapsing, since it is a key
            // of the launched effect above.
            Row(
                Modifier.fillMaxWidth()
                    .clickable(!model.busy, role = Role.Button) { retry.intValue += 1 }
                    .heightIn(min = 52.dp)
                    .padding(horizontal = edge, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(txt.refreshStudyFees, color = if (model.busy) muted else blue, style = MaterialTheme.typography.labelLarge)
            }
        }
        SectionGap()
    }
    // Drawn outside the Column, so the sheet is independent of the section's layout. It stays open
    // only while a receipt is targeted.
    refundTarget.value?.let { receipt ->
        ResultsConfirmSheet(
            txt.refundQuestion(studyAmount(receipt.amount, receipt.currency)),
            if (receipt.disposition == "funding") txt.refundRemovesAccess else txt.refundAppliesToReceipt,
            txt.back,
            txt.confirmRefund,
            true,
            { refundTarget.value = null },
            {
                // Cleared first so the sheet closes at once, before the network work starts.
                refundTarget.value = null
                model.perform {
                    // Refund links appear only in owner mode, so instituteId is set here. The
                    // reload after the POST shows the receipt's new refund status.
                    model.catalog.api("POST", "institutes/$instituteId/payments/${receipt.id}/refund")
                    load()
                }
            },
        )
    }
}

/**
 * "refunded" and any unrecognised state fall through to muted.
 */
private fun studyStateInk(state: String) = when (state) {
    "confirmed" -> success
    "pending" -> amberInk
    "cancelled", "expired" -> dangerDeep
    else -> muted
}

/**
 * One order card: merchant, title and fee, then status, order reference and one block per receipt.
 */
@Composable
private fun StudyReceiptRow(
    payment: StudyPayment,
    owner: Boolean,
    actionsEnabled: Boolean,
    onRefund: (PaymentReceipt) -> Unit,
) {
    // The outer padding acts as a margin, the background fills the card, and the inner padding
    // spaces the content inside the fill.
    Column(
        Modifier.fillMaxWidth()
            .padding(start = edge, top = 8.dp, end = edge, bottom = 8.dp)
            .background(fill, panelShape)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(txt.merchant(payment.institute), color = muted, style = MaterialTheme.typography.labelMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Bottom) {
            Text(payment.title, Modifier.weight(1f), color = ink, style = MaterialTheme.typography.headlineSmall)
            Column(horizontalAlignment = Alignment.End) {
                Text(txt.assessmentFee, color = muted, style = MaterialTheme.typography.labelMedium)
                // The order total is always formatted as INR, while receipt lines use their own
                // currency. Tabular figures keep the digits the same width.
                Text(
                    studyAmount(payment.amount),
                    color = ink,
                    style = MaterialTheme.typography.headlineSmall.copy(fontFeatureSettings = "tnum"),
                )
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // An unknown state string is shown as it is rather than hidden.
            Text(
                when (payment.state) {
                    "expired" -> txt.cutoffPassed
                    "confirmed" -> txt.entryConfirmed
                    "refunded" -> txt.paymentRefunded
                    "pending" -> txt.paymentPending
                    "cancelled" -> txt.assessmentCancelled
                    else -> payment.state
                },
                color = studyStateInk(payment.state),
                style = MaterialTheme.typography.labelLarge.copy(fontSize = 14.sp),
            )
            // The delivery message appears only for pending orders, for example to explain how
            // payment is still expected.
            if (payment.state == "pending") {
                Text(txt.paymentMessage(payment.delivery), color = muted, style = MaterialTheme.typography.bodySmall)
            }
        }
        ReceiptReference(txt.orderReference, payment.id)
        payment.receipts.forEach { receipt ->
            Rule()
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Any disposition outside the three known ones is labelled as a payment mismatch.
                val kind = when (receipt.disposition) {
                    "late" -> txt.latePayment
                    "funding" -> txt.assessmentPayment
                    "additional" -> txt.additionalPayment
                    else -> txt.paymentMismatch
                }
                Text("$kind \u00b7 ${studyAmount(receipt.amount, receipt.currency)}", color = ink, style = MaterialTheme.typography.titleSmall)
                ReceiptReference(txt.receipt, receipt.id)
                if (receipt.refund != "none") {
                    Text(txt.refundStatus(receipt.refund), color = ink, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                }
                // A blank refundID, including the empty default from a missing refundReference,
                // hides the reference row.
                if (receipt.refundID.isNotBlank()) ReceiptReference(txt.refundReference, receipt.refundID)
                // Only "request" and "retry" give a link, and only to owners. Any other
                // refundAction value shows nothing.
                if (owner && receipt.refundAction in listOf("request", "retry")) {
                    ResultsLink(
                        if (receipt.refundAction == "retry") txt.retryRefund else txt.requestRefund,
                        { onRefund(receipt) },
                        enabled = actionsEnabled,
                    )
                }
            }
        }
    }
    // A divider after each card, placed outside the padded card itself.
    Rule()
}

/**
 * Shows a label with a selectable monospace value, so references can be copied exactly.
 */
@Composable
private fun ReceiptReference(label: String, value: String) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, color = muted, style = MaterialTheme.typography.labelMedium)
        SelectionContainer {
            Text(
                value,
                color = ink,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

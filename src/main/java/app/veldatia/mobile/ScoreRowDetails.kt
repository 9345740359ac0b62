/*
 * Renders the detail lines under one results row inside a Column: an ineligibility note, a
 * host-only comparison of the announced and proposed award while a correction is pending, a
 * payment-status line, one line per payment receipt, and the host's action links. Every input
 * comes in through the constructor, and invoke reads it all. The only writes go to the three
 * MutableState holders, through the review link and through the payment action handed to
 * model.perform.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONObject

private val txt get() = resultsText

internal class ScoreRowDetails(val tone: ResultsTone, val exclusion: String?, val host: Boolean, val announced: JSONObject?, val row: JSONObject, val publishedAmount: Long, val rank: Int, val winning: Boolean, val prize: Long, val revision: Int, val paid: Long, val payments: List<JSONObject>, val actionState: MutableState<String>, val detailState: MutableState<String>, val model: DirectoryModel, val payable: Long, val id: String, val target: Long, val actionErrorState: MutableState<String>, val changed: () -> Unit) {
  @OptIn(ExperimentalLayoutApi::class)
  @Composable
  fun invoke(scope: ColumnScope, ink: Color, soft: Color) {
    // Own and Top rows draw all status text in the row's ink; for other tones this is null, so
    // each later elvis falls back to its own status colour.
    val own = if (tone == ResultsTone.Own || tone == ResultsTone.Top) ink else null
    // exclusion is unwrapped with !!, so it must be non-null. An empty string means eligible, and
    // any other value is shown as the reason.
    if (exclusion!!.isNotEmpty()) {
        Text(
            text = txt.ineligible(exclusion),
            color = own ?: dangerDeep,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
    // The comparison appears only to the host, only once an award has been announced, and only
    // when the row carries the pendingCorrection flag.
    if (host && announced != null && row.optBoolean("pendingCorrection")) {
        // The announced side uses the stored rank and winning flag with publishedAmount, while the
        // proposed side uses this row's current rank, winning and prize.
        val current = awardLabel(announced.getInt("rank"), announced.getBoolean("winning"), publishedAmount)
        val proposed = awardLabel(rank, winning, prize)
        BoxWithConstraints(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            // Stack the comparison on narrow widths or large font scales.
            val stacked = maxWidth < 220.dp || LocalDensity.current.fontScale > 1.3f
            if (stacked) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    AwardComparison(txt.announcedRevision(revision), current, ink, soft)
                    AwardComparison(txt.proposed, proposed, ink, soft)
                }
            } else {
                // IntrinsicSize.Min sets the Row's height from its tallest child, so the 1.dp
                // divider's fillMaxHeight matches the taller comparison; the equal weights split
                // the remaining width in half.
                Row(Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    AwardComparison(txt.announcedRevision(revision), current, ink, soft, Modifier.weight(1f))
                    // The package-level ink is fully qualified here because the ink parameter
                    // shadows it.
                    Box(Modifier.width(1.dp).fillMaxHeight().background(if (tone == ResultsTone.Top) app.veldatia.mobile.ink else line))
                    AwardComparison(txt.proposed, proposed, ink, soft, Modifier.weight(1f))
                }
            }
        }
        Text(
            text = txt.publishCorrectionFirst,
            color = soft,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // Shown only after at least one revision, and only when something was announced or paid.
    if (revision > 0 && (publishedAmount > 0 || paid > 0)) {
        // With 500 published, a payment of 700 selects paidReviewRevised(700), a payment of 500
        // selects fulfilled(500), and a payment of 300 selects announcedOutstanding(200).
        val postingLabel = when { paid > publishedAmount -> txt.paidReviewRevised(rupees(paid))
            paid == publishedAmount -> txt.fulfilled(rupees(paid))
            else -> txt.announcedOutstanding(rupees(publishedAmount - paid))
        }
        // Only an exact match gets the success colour; both overpayment and an outstanding balance
        // use amber.
        Text(
            text = postingLabel,
            color = own ?: when { paid == publishedAmount -> success
                else -> amberInk
            },
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
    // Each receipt needs revision, recordedAt, amountPaise and reference, because the get* calls
    // throw JSONException when a key is missing.
    for (receipt in payments) {
        Text(
            text = txt.paymentRecord(receipt.getInt("revision"), resultTime(receipt.getString("recordedAt")), rupees(receipt.getLong("amountPaise")), receipt.getString("reference")),
            color = soft,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    // The links are hidden only when exclusion is exactly "Entry revoked".
    if (host && exclusion != "Entry revoked") {
        val linkColor = when { tone == ResultsTone.Top -> app.veldatia.mobile.ink
            else -> blue
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            val label = when { exclusion!!.isEmpty() -> txt.reviewEligibility
                else -> txt.restoreEligibility
            }
            // Keying on exclusion rebuilds the lambda whenever eligibility flips, so the action it
            // sets always matches the label shown.
            val onReview: () -> Unit = remember(actionState, exclusion, detailState) {
                {
                    actionState.value = when { exclusion!!.isEmpty() -> "exclude"
                        else -> "restore"
                    }
                    detailState.value = ""
                }
            }
            // Both links are disabled while model.busy is true, which blocks a second action from
            // starting mid-flight.
            ResultsLink(label, onReview, enabled = !model.busy, color = linkColor)
            if (payable > 0) {
                val recordPayment = txt.recordAwardPayment
                // Every captured value is a key, so the action never records a stale payable
                // amount or revision.
                val onRecord: () -> Unit = remember(model, id, target, revision, payable, actionErrorState, detailState, actionState, changed) {
                    {
                        model.perform { verifyFulfillment(model, id, target, revision, payable, changed, actionErrorState, detailState, actionState) }
                    }
                }
                ResultsLink(recordPayment, onRecord, enabled = !model.busy, color = linkColor)
            }
        }
    }
  }
}

/*
 * Renders account and publisher safety controls: a row of policy links, account-level actions,
 * per-publisher report and hide actions, and a shared request dialog. AccountSafety and
 * PublisherSafety each keep their own dialog flags in remembered state. Both open RequestDialog,
 * passing a null item for an account deletion request or the institute for a report. RequestDialog
 * sends one support request through model.perform and model.catalog.api, then stores the returned
 * ticket, which turns the same dialog into a confirmation view. Hiding and unhiding a publisher go
 * through model.catalog.block and unblock.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/**
 * Lays out one text button per policy page, wrapping onto more lines when the width runs out; each
 * button opens its page through the platform URI handler.
 */
@Composable
fun PolicyLinks() {
    val handler = LocalUriHandler.current
    FlowRow(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp)
    ) {
        // Each pair maps a path slug, appended to the portal address, to its label, so adding a
        // link only needs a new pair; labels come from worded with an English and a Hindi form.
        listOf(
            "terms" to worded("Terms", "शर्तें"),
            "community" to worded("Community Guidelines", "समुदाय के नियम"),
            "privacy" to worded("Privacy Policy", "गोपनीयता नीति"),
            "support" to worded("Help", "सहायता")
        ).forEach { (slug, label) ->
            TextButton(onClick = { handler.openUri("https://quizportal.example/$slug") }) {
                Text(label)
            }
        }
    }
}

/** Account-level controls: clearing local publisher hides and requesting account deletion. */
@Composable
fun AccountSafety(model: DirectoryModel, signedIn: Boolean) {
    val handler = LocalUriHandler.current
    var showRequest by remember { mutableStateOf(false) }
    // Read from the catalog only on first composition; after clearing, it is set to false directly
    // so the button disappears without calling hasBlocks again.
    var blocked by remember { mutableStateOf(model.catalog.hasBlocks()) }
    Column(Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
        if (blocked) {
            // Clears the hides, hides this button, then asks the model to reload now that the
            // catalog has changed.
            TextButton(onClick = {
                model.catalog.unblock()
                blocked = false
                model.reload()
            }) {
                Text(worded("Clear local publisher hides", "स्थानीय छिपाव हटाएँ"))
            }
        }
        // Signed-in users get the in-app deletion dialog, which posts to me/support; everyone else
        // is sent to the web deletion page.
        TextButton(onClick = {
            if (signedIn) {
                showRequest = true
            } else {
                handler.openUri("https://quizportal.example/delete-account")
            }
        }) { Text(worded("Request account deletion", "खाता हटाने का अनुरोध करें")) }
    }
    if (showRequest) {
        RequestDialog(model, item = null, close = { showRequest = false })
    }
}

/**
 * Per-publisher actions with two independent dialog flags: one for the report dialog and one for
 * the local hide confirmation.
 */
@Composable
fun PublisherSafety(model: DirectoryModel, item: Institute) {
    var showRequest by remember { mutableStateOf(false) }
    var showHide by remember { mutableStateOf(false) }
    Column(Modifier.padding(horizontal = 10.dp)) {
        // With model.account null this opens the account flow instead of the dialog and does not
        // set showRequest, so the user must tap Report again after signing in.
        TextButton(onClick = {
            if (model.account == null) model.openAccount() else showRequest = true
        }) { Text(worded("Report this field", "इस संस्थान की शिकायत करें")) }
        TextButton(onClick = { showHide = true }) {
            Text(worded("Hide this field", "यह क्षेत्र छिपाएँ"))
        }
    }
    if (showRequest) {
        RequestDialog(model, item, close = { showRequest = false })
    }
    if (showHide) {
        // Confirming blocks the institute in the local catalog, closes the dialog and navigates to
        // Explore, leaving the page of the publisher that was just hidden.
        AlertDialog(
            onDismissRequest = { showHide = false },
            confirmButton = {
                TextButton(onClick = {
                    model.catalog.block(item)
                    showHide = false
                    model.navigate(Section.Explore)
                }) { Text(worded("Hide on this device", "इस डिवाइस पर छिपाएँ")) }
            },
            dismissButton = {
                TextButton(onClick = { showHide = false }) {
                    Text(worded("Cancel", "रद्द करें"))
                }
            },
            title = { Text(item.name) },
            text = {
                Text(
                    worded(
                        "Hiding is reversible and local. Use Report for offensive, fraudulent or unsafe content.",
                        "छिपाव वापस किया जा सकता है और केवल इसी डिवाइस पर लागू है। आपत्तिजनक, धोखाधड़ी या असुरक्षित सामग्री की शिकायत अलग से करें।"
                    )
                )
            }
        )
    }
}

/** Deletion request when [item] is null, otherwise a report about [item]. */
@Composable
private fun RequestDialog(
    model: DirectoryModel,
    item: Institute?,
    close: () -> Unit
) {
    val handler = LocalUriHandler.current
    var note by remember { mutableStateOf("") }
    var ticket by remember { mutableStateOf("") }
    // A null item selects deletion mode; the report branches rely on item being non-null.
    val deletion = item == null
    // Tapping outside is ignored while model.busy, so a request in flight cannot lose its result.
    AlertDialog(
        onDismissRequest = { if (!model.busy) close() },
        confirmButton = {
            TextButton(
                enabled = !model.busy && (ticket.isNotEmpty() || deletion || note.isNotBlank()),
                onClick = {
                    if (ticket.isNotEmpty()) close() else model.perform {
                        // Once a ticket exists, the confirm button only closes the dialog. Before
                        // that it is enabled for deletions or a non-blank note, and it sends one
                        // request. Example: a report with note "  spam " posts kind report, the
                        // institute id and detail "spam"; a deletion posts an empty institute
                        // string.
                        val body = JSONObject()
                            .put("kind", if (deletion) "deletion" else "report")
                            .put("institute", item?.id ?: "")
                            .put("detail", note.trim())
                        val response = model.catalog.api("POST", "me/support", body)
                        // JSONObject.getString throws if the reply has no ticket field; a
                        // non-empty ticket switches every branch of this dialog to the
                        // confirmation view.
                        ticket = JSONObject(response).getString("ticket")
                    }
                }
            ) {
                // The ticket check comes first, so after a successful send the label reads Done in
                // both modes.
                Text(
                    if (ticket.isNotEmpty()) worded("Done", "ठीक है")
                    else if (deletion) worded("Request deletion", "हटाने का अनुरोध करें")
                    else worded("Send report", "शिकायत भेजें")
                )
            }
        },
        dismissButton = {
            if (ticket.isEmpty()) {
                // Cancel is removed once a ticket exists, leaving Done or an outside tap as the
                // way out.
                TextButton(
                    enabled = !model.busy,
                    onClick = close
                ) { Text(worded("Cancel", "रद्द करें")) }
            }
        },
        title = {
            Text(
                if (ticket.isNotEmpty()) {
                    worded("Request received", "अनुरोध मिला")
                } else if (deletion) {
                    worded("Request account deletion?", "खाता हटाने का अनुरोध करें?")
                } else {
                    worded(
                        "Report content or publisher",
                        "सामग्री या संस्थान की शिकायत"
                    )
                }
            )
        },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (ticket.isNotEmpty()) {
                    Text(worded("Keep this reference for support.", "सहायता के लिए यह नंबर रखें।"))
                    Text(ticket)
                } else if (deletion) {
                    Text(
                        worded(
                            "After we verify ownership, we will remove your account, profile and study data. This cannot be undone. Shared results may remain anonymised.",
                            "पहचान की पुष्टि के बाद खाता, प्रोफ़ाइल और पढ़ाई का डेटा स्थायी रूप से हट जाएगा। साझा परिणाम बिना नाम के रह सकते हैं।"
                        )
                    )
                    // Also offers the web deletion page from inside the signed-in dialog.
                    TextButton(onClick = { handler.openUri("https://quizportal.example/delete-account") }) {
                        Text(worded("Open deletion page", "हटाने की वेब सहायता खोलें"))
                    }
                } else {
                    // requireNotNull holds here because this branch runs only when deletion is
                    // false, which means item is not null.
                    Text(requireNotNull(item).name)
                    // Input is cut to its first 1000 characters on every change, so longer pasted
                    // text is shortened rather than rejected.
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it.take(1000) },
                        label = {
                            Text(worded("Details", "विवरण"))
                        },
                        minLines = 3
                    )
                }
                // Model error messages appear only before a ticket exists, so an old message is
                // not shown under the confirmation.
                if (ticket.isEmpty()) model.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }
    )
}

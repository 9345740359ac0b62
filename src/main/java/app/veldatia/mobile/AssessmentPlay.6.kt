/*
 * Renders a collapsible section that lets the user join a private rehearsal by invitation code or
 * open one they already have. A header row toggles the section, and while it is open an effect
 * loads the user's rehearsals from the "me/rehearsals" endpoint into a JSON array that drives the
 * list below. Both the join button and a tap on a list row route through one shared string,
 * dialogError, holding either the trimmed code or the row's id. Whenever that string is non-empty
 * a RehearsalDialog is shown, and dismissing it resets the string to empty.
 */
package app.veldatia.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.io.IOException

import org.json.JSONArray

/** Collapsed by default. */
@Composable
fun RehearsalJoin(model: DirectoryModel) {
    // Collapsed by default; a single title row toggles a forward glyph that
    // rotates 90° when open.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // The typed invitation code and the dialog key survive recreation through rememberSaveable,
    // while the fetched list and its error live only in remember.
    var code by rememberSaveable { mutableStateOf("") }
    var dialogError by rememberSaveable { mutableStateOf("") }
    var joinError: String? by remember { mutableStateOf(null) }
    var items by remember { mutableStateOf(JSONArray()) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Taps on the header are disabled while model.busy is true, and the title and glyph switch
        // to the muted colour to match.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(
                role = Role.Button,
                enabled = !model.busy,
                onClick = { expanded = !expanded },
            ).heightIn(min = 52.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                getTxt().privateRehearsals,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = if (model.busy) muted else ink,
            )
            JournalIcon(
                JournalGlyph.Forward,
                color = if (model.busy) muted else ink,
                modifier = Modifier.size(20.dp)
                    .rotate(if (expanded) 90f else 0f),
            )
        }
        if (expanded) {
            // Keyed on expanded and dialogError, so the list loads on opening and reloads each
            // time the dialog opens or closes and the key string changes.
            LaunchedEffect(expanded, dialogError) {
                try {
                    // A successful load replaces the whole array and clears any earlier failure
                    // message.
                    items = JSONArray(model.catalog.api("GET", "me/rehearsals"))
                    joinError = null
                } catch (e: IOException) {
                    // Only IOException is turned into a visible message, and the previous list
                    // stays on screen beneath it.
                    joinError = failureText(e)
                }
            }
            joinError?.let {
                Text(it, color = dangerDeep, style = MaterialTheme.typography.bodyMedium)
            }

            AuthoringField(getTxt().invitationCode, code, { code = it })
            // is a valid GUID matcher
            val valid = !model.busy && code.trim().matches(Regex(
                "[a-fA-F0-9]{8}(-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}"))
            // The join button stays disabled until the trimmed code is shaped like 8-4-4-4-12 hex
            // groups, for example "0a1b2c3d-0000-1111-2222-33334444aaaa".
            ActionBar(getTxt().joinRehearsal, { model.perform {
                dialogError = code.trim() } },
                enabled = valid)
            // The divider above the list appears only when at least one rehearsal was loaded.
            if (items.length() > 0) {
                Rule()
            }
            Column(verticalArrangement = Arrangement.Top) {
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val enName = item.getString("title")
                    // The English title is always read, and the optional "titleHi" value is passed
                    // to inLanguage alongside it.
                    val title = inLanguage(enName, optionalText(item, "titleHi"))
                    val label = getTxt().rehearsalAndPhase(title, item.getString("phase"))
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(
                            role = Role.Button,
                            onClick = { dialogError = item.getString("id") }).heightIn(
                            min = 60.dp
                        ).padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // With title "Mock A" and label "Mock A · Phase 2", phaseOnly becomes
                            // "Phase 2". If the label lacks that exact prefix, it comes back
                            // unchanged and the two strings compare equal.
                            val phaseOnly = label.removePrefix("$title · ")

                            // A label starting with the title is shown as title and phase on two lines.
                            if (phaseOnly != label) {
                                Text(title, color = ink, style = MaterialTheme.typography.titleMedium)
                                Text(phaseOnly, fontWeight = FontWeight.SemiBold,
                                    color = muted, style = MaterialTheme.typography.bodySmall)
                            } else {
                                Text(label, color = ink, style = MaterialTheme.typography.titleMedium)
                            }
                        }
                        JournalIcon(JournalGlyph.Forward, color = ink, modifier = Modifier.size(20.dp))
                    }
                    Rule()
                }
            }
        }
    }


    // The dialog sits outside the collapsible column, so it stays open even when the section is
    // collapsed.
    if (dialogError.isNotEmpty()) {
        RehearsalDialog(model, dialogError) { dialogError = "" }
    }
}

/*
 * Builds the three-step institute profile editor, a four-segment progress header, the field and
 * link checks, and the read-only profile details. Editor reads model.draft and model.profileStep
 * and writes every edit back as model.draft = draft.copy(...), so the DirectoryModel owns all
 * draft state across recompositions. The length caps in the editor's inputs match the limits
 * enforced by identityIssue and linkIssue. The platforms map sets which link keys are recognised
 * and their order in the editor, the add-link menu and the public profile, where ProfileDetails
 * opens each link in an external app.
 */
package app.veldatia.mobile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URI
import java.time.ZoneId

/**
 * Preset choices for the competitions step; they are merged with the draft's own entries before
 * display.
 */
private val commonCompetitions = listOf(
    "SSC CGL", "SSC CHSL", "RRB NTPC", "RRB Group D", "IBPS PO", "SBI PO", "UPSC CSE", "State PSC",
    "CTET", "UPPSC", "BPSC", "MPPSC", "RPSC", "BSSC", "Bihar Police", "Bihar SI", "BPSC TRE"
)

/**
 * A getter, so every use re-reads instituteOnboardingText rather than keeping the value from first
 * access.
 */
private val txt: InstituteOnboardingText get() = instituteOnboardingText
/**
 * A new insertion-ordered map is built on each access, so keys keep this order and the website
 * label follows the current txt. Link keys not in this map are never shown by Editor or
 * ProfileDetails.
 */
private val platforms: Map<String, String> get() = linkedMapOf(
    "website" to txt.website, "instagram" to "Instagram", "youtube" to "YouTube",
    "linkedin" to "LinkedIn", "facebook" to "Facebook", "telegram" to "Telegram", "x" to "X"
)

// Returns the first problem with the institute's identity fields, or null when they are valid.
fun Institute.identityIssue(): String? = when {
    // The 100-character limit on the trimmed name matches the take(100) cap applied while typing.
    name.isBlank() || name.trim().length > 100 -> txt.nameIssue
    // The trimmed handle must be 2 to 64 characters of letter or digit groups joined by single
    // hyphens; it is lowercased first, so capitals pass. For example, "my-inst2" passes while
    // "a--b", "-ab" and "a" fail.
    slug.trim().length !in 2..64 || slug.trim().lowercase().matches(Regex("[a-z0-9]+(-[a-z0-9]+)*")).not() ->
        txt.handleIssue
    // 800 characters matches the editor's take(800) cap on the description.
    description.isBlank() || description.trim().length > 800 -> txt.descriptionIssue
    // With WhatsApp login the contact email may be left empty.
    (!whatsappLogin || contactEmail.isNotBlank()) && Patterns.EMAIL_ADDRESS.matcher(contactEmail.trim()).matches().not() ->
        txt.emailIssue
    // "UTC" is accepted explicitly; any other value must exactly match one of the region IDs known
    // to java.time, compared case-sensitively.
    timeZone != "UTC" && timeZone !in ZoneId.getAvailableZoneIds() -> txt.timeZoneIssue
    else -> null
}

// Non-empty links must be https URLs with a dotted host and no user info.
fun Institute.linkIssue(): String? = socialLinks.firstNotNullOfOrNull { (platform, value) ->
    val url = value.trim()
    val valid = url.isBlank() || runCatching { URI(url) }.getOrNull()?.let {
        it.scheme == "https" && it.host?.contains('.') == true && it.userInfo == null && url.length <= 512
    } == true
    // Only the first failing link is reported; its label comes from platforms and is null for a
    // key outside that map.
    if (valid) null else txt.linkIssue(platforms[platform])
}

/**
 * Shows a status label, an optional title and four bar segments, filling every segment whose index
 * is at most the zero-based step. For step 1, segments 0 and 1 are blue and accessibility services
 * get value 2 in the range 0 to 4.
 */
@Composable
fun InstituteProgress(step: Int, title: String? = null) = Column(Modifier.fillMaxWidth()) {
    Column(
        Modifier.fillMaxWidth().padding(start = edge, top = 6.dp, end = edge, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        StatusLabel(txt.progress(step))
        title?.let { PageTitle(it) }
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 0.dp, ).padding(bottom = 10.dp)
            .height(5.dp).semantics { progressBarRangeInfo = ProgressBarRangeInfo(
                (step + 1).toFloat(), 0f..4f, 3
            ) },
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        repeat(4) { index ->
            Box(Modifier.weight(1f).fillMaxHeight().background(if (index <= step) blue else line, controlShape))
        }
    }
}

/**
 * Renders the current profile step; each field callback copies the draft captured in this
 * composition with one changed property and assigns it back to the model.
 */
@Composable
fun Editor(model: DirectoryModel) {
    val draft = model.draft
    val step = model.profileStep
    // A null uri means the user closed the picker without choosing, and it is ignored.
    val photoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) model.choosePhoto(uri) }
    // Keying the page on step discards state remembered inside it, such as the link menu flag,
    // whenever the step changes.
    key(step) {
    // The primary button advances through model.nextProfileStep and reads as preview on the last
    // step. Saving a draft is hidden once the institute is published and needs a non-blank name
    // and handle.
    AuthoringPage({
        AuthoringFoot(
            if (step == 2) txt.previewProfile else txt.continueStep,
            model::nextProfileStep, !model.busy,
            txt.saveDraft.takeUnless { draft.published }, { model.save(false) },
            !model.busy && draft.name.isNotBlank() && draft.slug.isNotBlank()
        )
    }) { InstituteProgress(step, listOf(txt.detailsTitle, txt.locationTitle, txt.photoTitle)[step]); DraftRecovery(model)
        // The title list has three entries, so step must be 0, 1 or 2 here.
        when (step) {
            0 -> {
                AuthoringField(txt.instituteName, draft.name, { model.draft = draft.copy(name = it.take(100)) }, filled = true)
                AuthoringField(txt.instituteHandle, draft.slug, { model.draft = draft.copy(slug = it.take(64)) })
                // Suggest a handle derived from the name while no handle is set.
                val proposed = draft.name.lowercase().replace(Regex("[^a-z0-9]+"), "-").take(64).trim('-')
                // Example: the name "ABC Coaching!" becomes "abc-coaching-" and then
                // "abc-coaching" after trimming hyphens. Because take(64) runs before the trim,
                // the result can be shorter than 64. Otherwise a typed handle is checked live with
                // the same pattern as identityIssue, but without the length check.
                if (draft.slug.isBlank() && proposed.length >= 2) AuthoringAction(
                    worded("Use @$proposed", "@$proposed इस्तेमाल करें"),
                    { model.draft = draft.copy(slug = proposed) })
                else if (draft.slug.isNotBlank() && !draft.slug.trim().lowercase().matches(Regex("[a-z0-9]+(-[a-z0-9]+)*")))
                    BankNote(txt.handleIssue, error = true)
                AuthoringField(txt.description, draft.description, { model.draft = draft.copy(description = it.take(800)) }, singleLine = false, minLines = 3)
                // The label marks the email as optional under WhatsApp login, matching the rule in
                // identityIssue.
                AuthoringField(
                    if (whatsappLogin) worded("Public contact email (optional)", "सार्वजनिक ईमेल (वैकल्पिक)")
                    else txt.publicContactEmail,
                    draft.contactEmail, { model.draft = draft.copy(contactEmail = it) }, keyboardType = KeyboardType.Email
                )
                // The time zone is free text and is only checked by identityIssue.
                AuthoringField(txt.timeZone, draft.timeZone, { model.draft = draft.copy(timeZone = it) })
            }
            1 -> {
                AuthoringField(
                    txt.publicAddress, draft.address, { model.draft = draft.copy(address = it.take(500)) },
                    singleLine = false, minLines = 2, placeholder = txt.addressPlaceholder
                )
                SectionGap(Modifier.padding(top = 16.dp)); SectionHeading(txt.competitionsHeading)
                // Duplicates are dropped ignoring case, keeping the first occurrence, so a custom
                // "ssc cgl" shows once under the preset spelling "SSC CGL".
                val options = (commonCompetitions + draft.competitions).distinctBy { it.lowercase() }
                // One column on compact layouts, otherwise two; options are chunked into rows of
                // that width.
                val columns = if (compactNavigation()) 1 else 2
                Rule()
                options.chunked(columns).forEach { row ->
                    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                        row.forEachIndexed { index, choice ->
                            if (index > 0) Box(Modifier.width(1.dp).fillMaxHeight().background(line))
                            // Selection is matched ignoring case, so a custom entry differing only
                            // in case still marks the preset as selected.
                            val selected = draft.competitions.any { it.equals(choice, true) }
                            // At most 20 competitions can be selected.
                            val enabled = selected || draft.competitions.size < 20
                            CompetitionChoice(choice, selected, enabled, Modifier.weight(1f)) {
                                // Deselecting removes every case variant of the choice, and
                                // selecting appends the displayed spelling.
                                model.draft = draft.copy(competitions = if (selected)
                                    draft.competitions.filterNot { it.equals(choice, true) } else
                                    draft.competitions + choice)
                            }
                        }
                        // A short last row gets a divider and an empty weighted cell, so its cell
                        // keeps the width of the full rows. With 17 presets in two columns, the
                        // last row holds one choice.
                        if (row.size < columns) {
                            Box(Modifier.width(1.dp).fillMaxHeight().background(line))
                            Spacer(Modifier.weight(1f))
                        }
                    }
                    Rule()
                }
                // The custom entry is capped at 80 characters; model.addCompetition decides how it
                // joins the draft.
                AuthoringField(txt.otherCompetition, model.customCompetition, { model.customCompetition = it.take(80) })
                AuthoringAction(txt.addCompetition, { model.addCompetition() }, enabled = model.customCompetition.isNotBlank())
                Rule()
            }
            2 -> {
                SectionHeading(txt.photoOrLogo)
                InstitutePhoto(
                    model, draft, Modifier.fillMaxWidth().height(240.dp), model.photoChange
                )
                // A pending photoChange takes precedence over draft.photoTag, and an empty pending
                // value counts as no photo.
                val photoPresent = model.photoChange?.isNotEmpty() ?: draft.photoTag.isNotEmpty()
                Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                    PhotoAction(
                        if (photoPresent) txt.changePhoto else txt.choosePhoto,
                        blue, !model.busy, Modifier.weight(1f)
                    ) {
                        // ImageOnly limits the system picker to images; the result goes through
                        // the launcher callback above.
                        photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }
                    if (photoPresent) {
                        Box(Modifier.width(1.dp).fillMaxHeight().background(line))
                        PhotoAction(txt.removePhoto, dangerDeep, !model.busy, Modifier.weight(1f)) {
                            model.removePhoto()
                        }
                    }
                }
                Rule()
                SectionGap(Modifier.padding(top = 16.dp))
                SectionHeading(txt.linksHeading)
                // The platforms already present in the draft, in platforms order; picker controls
                // the add-link menu below.
                var picker by remember { mutableStateOf(false) }; val used = platforms.keys.filter(draft.socialLinks::containsKey)
                used.forEach { key ->
                    val label = platforms[key] ?: return@forEach
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        AuthoringField(txt.urlLabel(label), draft.socialLinks[key].orEmpty(), {
                            // Each keystroke replaces this platform's entry, capped at 512
                            // characters like the limit in linkIssue.
                            model.draft = draft.copy(socialLinks = draft.socialLinks + (key to it.take(512)))
                        }, Modifier.weight(1f), keyboardType = KeyboardType.Uri)
                        TextButton({ model.draft = draft.copy(socialLinks = draft.socialLinks - key) }, colors = ButtonDefaults.textButtonColors(contentColor = muted)) { Text(txt.removeLink(label), fontWeight = FontWeight.Bold) }
                    }
                }
                Box {
                    // The add action is offered only while the draft holds fewer recognised links
                    // than there are platforms.
                    if (used.size < platforms.size) Column(Modifier.fillMaxWidth()) {
                        AuthoringAction(
                            txt.addLink,
                            { picker = true }, glyph = JournalGlyph.Forward
                        )
                        Rule()
                    }
                    // Picking a platform adds it with an empty value, which passes linkIssue until
                    // text is entered, and closes the menu.
                    DropdownMenu(picker, { picker = false }) {
                        platforms.filterKeys { it !in used }.forEach { (key, label) -> DropdownMenuItem({ Text(label) }, { model.draft = draft.copy(socialLinks = draft.socialLinks + (key to "")); picker = false }) }
                    }
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    } }
}

/**
 * A checkbox-role row. When the 20-selection limit is reached, unselected rows become disabled and
 * are drawn in faint colours. fillMaxHeight inside the intrinsic-height row makes both cells
 * equally tall.
 */
@Composable
private fun CompetitionChoice(
    choice: String, selected: Boolean, enabled: Boolean, modifier: Modifier, onToggle: () -> Unit
) = Row(
    modifier.fillMaxHeight().background(if (selected) blueWash else Color.Transparent)
        .toggleable(selected, enabled, role = Role.Checkbox) { onToggle() }
        .heightIn(min = 56.dp).padding(horizontal = edge, vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    Box(
        Modifier.size(20.dp).clip(MaterialTheme.shapes.extraSmall)
            .background(if (selected) blue else Color.Transparent)
            .border(2.dp, if (selected) blue else if (enabled) muted else line, MaterialTheme.shapes.extraSmall),
        contentAlignment = Alignment.Center
    ) { if (selected) AuthoringCheck(Color.White, Modifier.size(14.dp)) }
    Text(
        examName(choice), color = if (enabled) ink else faint,
        style = MaterialTheme.typography.titleSmall.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold)
    )
}

/**
 * A full-height clickable text cell; when disabled, its label switches to the faint colour and
 * clicks are ignored.
 */
@Composable
private fun PhotoAction(
    label: String, color: Color, enabled: Boolean, modifier: Modifier, onClick: () -> Unit
) = Box(
    modifier.fillMaxHeight().clickable(enabled, role = Role.Button, onClick = onClick)
        .heightIn(min = 52.dp).padding(horizontal = edge, vertical = 14.dp),
    contentAlignment = Alignment.CenterStart
) { Text(label, color = if (enabled) color else faint, style = MaterialTheme.typography.labelLarge) }

/**
 * Shows competitions, the address and recognised non-blank links for a saved institute; each link
 * opens in whatever app handles its URL.
 */
@Composable
fun ProfileDetails(item: Institute) {
    if (item.competitions.isNotEmpty()) FactRow(
        txt.competitionPreparation, item.competitions.joinToString(" · ")
    )
    if (item.address.isNotBlank()) FactRow(txt.address, item.address)
    val context = LocalContext.current
    // Keyed on item.id, so the missing-app note resets when another institute is shown.
    var noBrowser by remember(item.id) { mutableStateOf(false) }
    // Keeps only platform keys with non-blank values, in platforms order.
    val supportedLinks = platforms.keys.mapNotNull { key -> item.socialLinks[key]?.takeIf { it.isNotBlank() }?.let { key to it } }.toMap()
    if (supportedLinks.isNotEmpty()) Text(
        txt.findUsOnline,
        modifier = Modifier.padding(start = edge, top = 14.dp, end = edge, bottom = 2.dp),
        color = muted, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp)
    )
    supportedLinks.forEach { (key, rawUrl) ->
        val label = platforms[key] ?: return@forEach; val url = rawUrl.trim()
        AuthoringAction(
            "$label · ${url.removePrefix("https://")}",
            {
                // A successful launch clears the note; when no installed app can handle the URL,
                // the flag is set and the message below appears.
                try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))); noBrowser = false }
                catch (_: ActivityNotFoundException) { noBrowser = true }
            },
            glyph = JournalGlyph.Forward
        )
        Rule()
    }
    if (noBrowser) Text(
        txt.noAppForLink, modifier = Modifier.padding(horizontal = edge, vertical = 12.dp),
        color = muted, style = MaterialTheme.typography.bodyMedium
    )
}

/*
 * Holds a quiz's format, schedule, entry fee, prize list and claim text, with optional Hindi
 * copies of the description and rules. from builds it from a server JSON object and falls back to
 * each constructor default when a key is absent. payload writes the same keys back, with times as
 * Instant.toString text. The display properties combine these fields with the shared txt strings
 * and the rupees formatter.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * A getter with no backing field, so quizTermsText is read again on every use of txt rather than
 * stored once.
 */
private val txt get() = quizTermsText

// Formats paise (1/100 rupee) into a comma-grouped Indian rupee string.
fun rupees(paise: Long): String {
    // Formatting works on the magnitude, and the sign is put back in front of the symbol on the
    // return line.
    val value = Math.abs(paise)
    // Whole rupees as a digit string, for example 12345678 paise gives "123456".
    val whole = (value / 100).toString()

    // Indian grouping keeps the last three digits, then groups the rest in pairs from the right:
    // "123456" gives last "456", rest "123" reversed "321", chunks "32","1", joined "32,1",
    // reversed "1,23", result "1,23,456".
    val grouped = if (whole.length <= 3) whole else {
        val last = whole.takeLast(3)

        whole.dropLast(3)
            .reversed()
            .chunked(2)
            .joinToString(",")
            .reversed() + "," + last
    }

    // The paise part is padded to two digits, so 5 shows as ".05", and a zero paise part is
    // dropped, so 10000 gives "₹100".
    val decimal = value % 100

    // A negative amount puts the minus before the symbol, for example -150 gives "-₹1.50".
    return "${if (paise < 0) "-" else ""}₹$grouped${
        if (decimal == 0L) "" else ".${decimal.toString().padStart(2, '0')}"
    }"
}

data class QuizTerms(
    val description: String = "",
    val mode: String = "live",
    val opensAt: Instant? = null,
    val cutoff: Instant? = null,
    val endsAt: Instant? = null,
    val durationMinutes: Int = 0,
    val rules: String = "",
    val eligibility: String = "",
    val feePaise: Long = 0,
    val prizes: List<Long> = emptyList(),
    val claimInstructions: String = "",
    val fulfillmentContact: String = "",
    val descriptionHi: String = "",
    val rulesHi: String = "",
) {
    internal val shownDescription: String get() = inLanguage(description, descriptionHi)
    internal val shownRules: String get() = inLanguage(rules, rulesHi)

    /**
     * Only the exact value "standalone" gives the standalone label; "live", an empty mode or any
     * unknown value all show as live.
     */
    val kind: String
        get() = if (mode == "standalone") {
            txt.kindStandalone
        } else {
            txt.kindLive
        }

    /**
     * Zero paise shows txt.free; any other amount, such as 5000, is passed to rupees unchanged.
     */
    val feeLabel: String get() = if (feePaise == 0L) txt.free else rupees(feePaise)

    /**
     * With org.json, putting a null value removes the key, so unset times are left out and from
     * reads them back as null.
     */
    fun payload(): JSONObject =
        JSONObject()
            .put("mode", mode)
            .put("description", description)
            .put("opensAt", opensAt?.toString())
            .put("cutoff", cutoff?.toString())
            .put("endsAt", endsAt?.toString())
            .put("durationMinutes", durationMinutes)
            .put("rules", rules)
            .put("eligibility", eligibility)
            .put("feePaise", feePaise)
            .put("prizes", JSONArray(prizes))
            .put("claimInstructions", claimInstructions)
            .put("fulfillmentContact", fulfillmentContact)
            .put("descriptionHi", descriptionHi)
            .put("rulesHi", rulesHi)

    companion object {
        fun from(value: JSONObject?): QuizTerms {
            if (value == null) return QuizTerms()
            // A blank value or the literal "null" means the time is not set.
            fun instant(key: String): Instant? = value.optString(key)
                .takeIf { it.isNotBlank() && it != "null" }
                ?.let(::serverInstant)
            // optJSONArray yields null when prizes is missing or is not an array, which leaves an
            // empty prize list.
            val array = value.optJSONArray("prizes")
            // optString's default only covers a missing mode, so ifEmpty also turns a present
            // empty string into "live"; durationMinutes and feePaise fall back to 0 when absent.
            return QuizTerms(
                description = value.optString("description"),
                mode = value.optString("mode", "live").ifEmpty { "live" },
                opensAt = instant("opensAt"),
                cutoff = instant("cutoff"),
                endsAt = instant("endsAt"),
                durationMinutes = value.optInt("durationMinutes"),
                rules = value.optString("rules"),
                eligibility = value.optString("eligibility"),
                feePaise = value.optLong("feePaise"),
                prizes = buildList {
                    for (index in 0 until (array?.length() ?: 0)) {
                        // The loop runs zero times when array is null, so !! is reached only for a
                        // present array; an element that getLong cannot read as a number throws
                        // JSONException out of from.
                        add(array!!.getLong(index))
                    }
                },
                claimInstructions = value.optString("claimInstructions"),
                fulfillmentContact = value.optString("fulfillmentContact"),
                descriptionHi = value.optionalText("descriptionHi"),
                rulesHi = value.optionalText("rulesHi"),
            )
        }
    }
}

/*
 * Shows and edits a quiz's terms: fee, schedule, eligibility, rules and awards. TermsDetails turns
 * a QuizTerms into a read-only sheet, with money formatted by rupees and times by quizTimeFormat.
 * TermsEditor keeps its draft in the model's termsForm string map. The edit action seeds that map
 * from the current terms, each field writes one key back through updateTermsForm, and the
 * full-screen dialog exists only while the map is non-null. Applying parses amounts into paise and
 * times into instants, passes a new QuizTerms to save and clears the map; discarding only clears
 * it.
 */
// Shows monetary values as whole rupees when possible, without losing paise.
private fun decimalAmount(paise: Long): String =
    java.math.BigDecimal.valueOf(paise, 2).stripTrailingZeros().toPlainString()

// Parses a non-negative rupee amount with at most two decimals into paise.
private fun parseAmount(value: String): Long {
    // Trimming accepts spaces after commas, as in "500, 300"; text that is not a number, including
    // an empty entry, throws NumberFormatException.
    val decimal = BigDecimal(value.trim())
    // Rejects more than two decimals, such as "1.234", and negative values by throwing
    // IllegalArgumentException; "1.50" passes with scale 2.
    require(decimal.scale() <= 2 && decimal.signum() >= 0)
    // Shifts to paise, so "12.5" gives 1250; longValueExact throws ArithmeticException when the
    // result does not fit in a Long. All three failures are RuntimeExceptions, which the editor's
    // apply handler catches.
    return decimal.movePointRight(2).longValueExact()
}

/**
 * Renders an instant as "uuuu-MM-dd HH:mm" in the given zone for the editor's text fields; a null
 * instant becomes an empty field.
 */
private fun localTime(value: Instant?, zone: String): String =
    value?.atZone(ZoneId.of(zone))?.format(DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm")) ?: ""

// The user-facing rules for a quiz. `start` stands in for the enrollment cutoff when the
// terms set none.
@Composable
fun TermsDetails(terms: QuizTerms, start: Instant? = null) {
    // One formatter serves the opening, cutoff and closing rows.
    val shown = quizTimeFormat()
    Column(Modifier.fillMaxWidth()) {
        if (terms.shownDescription.isNotBlank()) Text(terms.shownDescription, color = ink,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(horizontal = edge, vertical = 20.dp))
        SectionGap()
        SectionHeading(txt.entryDetails)
        Text(txt.feeAndKind(terms.feeLabel, terms.kind), color = blue,
            style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = edge))
        // The inclusion note appears only when entry costs something, and its wording depends on
        // the quiz mode.
        if (terms.feePaise > 0) Text(
            if (terms.mode == "standalone") txt.includesStandalone else txt.includesLive,
            color = muted, style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(start = edge, top = 6.dp, end = edge)
        )
        Spacer(Modifier.height(10.dp))
        // listOfNotNull drops any absent row. A live quiz with no dates and blank eligibility has
        // no rows at all, and then no dividers are drawn. The closing row uses start when the
        // terms have no cutoff. The attempt-limit row appears for every standalone quiz, even when
        // durationMinutes is 0.
        val rows = listOfNotNull(
            terms.opensAt?.let { txt.enrollmentOpens(shown.format(it)) },
            (terms.cutoff ?: start)?.let { txt.enrollmentCloses(shown.format(it)) },
            terms.endsAt?.let { txt.eventCloses(shown.format(it)) },
            if (terms.mode == "standalone") txt.attemptLimit(terms.durationMinutes) else null,
            terms.eligibility.takeIf(String::isNotBlank)?.let(txt::eligibility)
        )
        // A divider goes above the first row and below each row, so n rows draw n+1 dividers.
        rows.forEachIndexed { index, value ->
            if (index == 0) Rule()
            Text(value, color = ink, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp),
                modifier = Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 14.dp))
            Rule()
        }
        // With rules, a small spacer follows any rows before the heading; without rules, a fixed
        // 16dp gap takes the place of the whole section.
        if (terms.shownRules.isNotBlank()) {
            if (rows.isNotEmpty()) Spacer(Modifier.height(8.dp))
            SectionGap()
            SectionHeading(txt.rules)
            Text(terms.shownRules, color = ink, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp, lineHeight = 23.sp),
                modifier = Modifier.padding(start = edge, end = edge, bottom = 24.dp))
        } else Spacer(Modifier.height(16.dp))
        SectionGap()
        // An empty prize list becomes one zero entry, so a rank 1 recognition row is always shown.
        val ranks = terms.prizes.ifEmpty { listOf(0L) }
        // Cash mode needs a positive total: [0, 0] gives the recognition heading, and [50000, 0]
        // gives a ₹500 total.
        val cash = ranks.sum() > 0
        Text(if (cash) txt.totalPrizeMoney(rupees(ranks.sum())) else txt.recognitionAwards,
            color = ink, style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.fillMaxWidth().padding(start = edge, top = 24.dp, end = edge, bottom = 14.dp)
                .semantics { heading() })
        ranks.forEachIndexed { index, amount ->
            val rank = index + 1
            // Only the top rank of a cash list is highlighted in amber, and that row gets no
            // divider below it.
            val first = index == 0 && cash
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
                    .background(if (first) amber else Color.Transparent)
                    .padding(horizontal = edge, vertical = 8.dp)
                    .semantics(mergeDescendants = true) {}) {
                Text(rank.toString(), color = if (first) ink else blue, style = MaterialTheme.typography.displaySmall,
                    maxLines = 1, modifier = Modifier.widthIn(min = 34.dp).clearAndSetSemantics {})
                // A zero amount shows the recognition wording, even inside a cash list.
                Text(if (amount == 0L) txt.placeRecognition(rank) else txt.placePrize(rank, rupees(amount)),
                    color = ink, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            }
            if (!first) Rule()
        }
        // Without cash, the scoring text is built inline in both languages through worded instead
        // of coming from txt.
        Text(
            if (cash) txt.scoring else worded(
                "Each correct answer earns one point. Equal scores share a rank. You need at least one point for recognition.",
                "हर सही जवाब का एक अंक है। बराबर अंक पर रैंक एक ही होगी। सम्मान के लिए कम से कम एक अंक ज़रूरी है।"
            ),
            color = muted, style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(start = edge, top = 16.dp, end = edge))
        // Claim instructions and the award contact each appear only when they are not blank.
        if (terms.claimInstructions.isNotBlank())
            Text(txt.howToClaim(terms.claimInstructions), color = ink,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp),
                modifier = Modifier.padding(start = edge, top = 12.dp, end = edge))
        if (terms.fulfillmentContact.isNotBlank())
            Text(txt.awardContact(terms.fulfillmentContact), color = ink,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 15.sp),
                modifier = Modifier.padding(start = edge, top = 10.dp, end = edge))
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Always draws the edit action. The dialog is drawn only while model.termsForm holds a draft, so
 * the editor's open or closed state lives entirely in the model.
 */
@Composable
fun TermsEditor(model: DirectoryModel, terms: QuizTerms, zone: String, save: (QuizTerms) -> Unit) {
    val termsForm = model.termsForm

    // Filling the form from the current terms opens the editor; amounts are shown in rupees.
    Rule()
    // Seeding writes every key the dialog reads. Zero minutes becomes an empty field, a fee of
    // 50000 paise becomes "500", and prizes [50000, 25050] become "500, 250.5".
    AuthoringAction(txt.editTerms, {
        model.updateTermsForm(
            mapOf(
                "mode" to terms.mode,
                "description" to terms.description,
                "opens" to localTime(terms.opensAt, zone),
                "cutoff" to localTime(terms.cutoff, zone),
                "end" to localTime(terms.endsAt, zone),
                "minutes" to (if (terms.durationMinutes > 0) terms.durationMinutes.toString() else ""),
                "fee" to decimalAmount(terms.feePaise),
                "awards" to terms.prizes.joinToString(", ") { decimalAmount(it) },
                "eligibility" to terms.eligibility, "rules" to terms.rules,
                "claim" to terms.claimInstructions, "contact" to terms.fulfillmentContact,
                "descriptionHi" to terms.descriptionHi,
                "rulesHi" to terms.rulesHi
            )
        )
    }, color = ink, glyph = JournalGlyph.Forward)

    // With no draft the function stops here. getValue throws if a key is missing, so the draft
    // must contain every key read below; the seed on the edit action supplies them all.
    val form = termsForm ?: return
    // Each edit copies the whole map with one key replaced and hands it to the model, which drives
    // the next recomposition.
    fun update(key: String, value: String) { model.updateTermsForm(form + (key to value)) }
    val mode = form.getValue("mode")
    val description = form.getValue("description")
    val opens = form.getValue("opens")
    val cutoff = form.getValue("cutoff")
    val end = form.getValue("end")
    val minutes = form.getValue("minutes")
    val fee = form.getValue("fee")
    val awards = form.getValue("awards")
    val eligibility = form.getValue("eligibility")
    val rules = form.getValue("rules")
    val claim = form.getValue("claim")
    val contact = form.getValue("contact")
    // The Hindi fields fall back to the saved terms when the draft has no entry for them.
    val descriptionHindi = form["descriptionHi"] ?: terms.descriptionHi
    val rulesHindi = form["rulesHi"] ?: terms.rulesHi
    // Holds the message from the last failed apply and survives recomposition and configuration
    // changes.
    val error = rememberSaveable { mutableStateOf("") }

    val descriptionField: @Composable () -> Unit = {
        AuthoringField(txt.descriptionField, description, { update("description", it) }, singleLine = false)
    }
    val scheduleFields: @Composable () -> Unit = {
        Text(txt.scheduleHint(zone), color = muted, style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(start = edge, top = 12.dp, end = edge, bottom = 2.dp))
        AuthoringField(txt.opensField, opens, { update("opens", it) })
        AuthoringField(txt.cutoffField, cutoff, { update("cutoff", it) })
        if (mode == "standalone") {
            AuthoringField(txt.closingField, end, { update("end", it) })
            AuthoringField(txt.minutesField, minutes, { update("minutes", it) })
        }
    }
    val eligibilityField: @Composable () -> Unit = {
        AuthoringField(txt.eligibilityField, eligibility, { update("eligibility", it) }, singleLine = false)
    }
    val rulesField: @Composable () -> Unit = {
        AuthoringField(txt.rulesField, rules, { update("rules", it) }, singleLine = false)
    }
    val entryAndAwards: @Composable () -> Unit = {
        SectionHeading(quizScreensText.entryAndAwards)
        AuthoringField(txt.feeField, fee, { update("fee", it) }, keyboardType = KeyboardType.Number)
        Text(txt.prizesHint, color = ink, style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxWidth().background(blueWash).padding(horizontal = edge, vertical = 14.dp))
        AuthoringField(txt.prizesField, awards, { update("awards", it) }, keyboardType = KeyboardType.Number)
        AuthoringField(txt.claimField, claim, { update("claim", it) }, singleLine = false)
        AuthoringField(txt.contactField, contact, { update("contact", it) })
    }
    // An empty dismiss handler means back presses and outside taps do nothing; only apply or
    // discard close the dialog by clearing the draft. With decorFitsSystemWindows false the page
    // draws behind the system bars, which the insets padding below makes up for.
    Dialog(
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        onDismissRequest = {}
    ) {
        val view = LocalView.current
        // SideEffect runs after every successful composition. It looks for the dialog window on
        // the view or its parent and applies the bar styling there.
        SideEffect {
            ((view as? DialogWindowProvider) ?: (view.parent as? DialogWindowProvider))?.window
                ?.let { w ->
                    WindowCompat.getInsetsController(w, view).apply {
                        // Dark system bar icons over the form.
                        isAppearanceLightStatusBars = true
                        isAppearanceLightNavigationBars = true
                    }
                }
        }
        Surface(
            modifier = Modifier.fillMaxSize(), color = paper,
            shape = RectangleShape,
        ) {
            // Keeps the form clear of the system bars and lifts it above the on-screen keyboard.
            val formModifier = Modifier.windowInsetsPadding(WindowInsets.systemBars).imePadding()
            AuthoringPage(
                foot = {
                    AuthoringFoot(txt.applyTerms, {
                        try {
                            // Awards are split on commas and each piece is parsed; a blank field
                            // means no prizes, and an empty piece such as in "500,,300" fails
                            // parsing.
                            val prizes = if (awards.isBlank()) listOf() else awards.split(",").map { value ->
                                parseAmount(value)
                            }
                            // A blank fee counts as free entry.
                            val feePaise = parseAmount(fee.ifBlank { "0" })
                            // Cash prizes are only allowed with free entry.
                            if (feePaise > 0 && prizes.any { it > 0 }) {
                                error.value = txt.cashPrizesNeedFreeEntry
                            } else {
                                // save runs before the draft is cleared. Any exception thrown
                                // while building the terms, whether from parsing times or minutes,
                                // skips both steps and leaves the dialog open.
                                save(
                                    QuizTerms(
                                        description, mode,
                                        scheduledInstant(opens, zone),
                                        scheduledInstant(cutoff, zone),
                                        if (mode == "standalone") scheduledInstant(end, zone) else null,
                                        if (mode == "standalone" && minutes.isNotBlank()) minutes.toInt() else 0,
                                        rules, eligibility, feePaise, prizes, claim, contact,
                                        descriptionHindi, rulesHindi
                                    )
                                )
                                // Clearing the draft closes the dialog, because the next
                                // composition returns early.
                                model.updateTermsForm(null)
                            }
                        } catch (_: RuntimeException) { error.value = txt.checkValues }
                    }, quiet = txt.discardChanges, onQuiet = { model.updateTermsForm(null) })
                },
                modifier = formModifier
            ) {
                // A blank quiz title is passed as null.
                AuthoringHead(model.quiz.shownTitle.ifBlank { null }, txt.formTitle)
                // Live or standalone mode picker.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 8.dp).height(IntrinsicSize.Min).selectableGroup(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Switching modes only rewrites the mode key, so closing time and minutes
                    // typed earlier are kept in the draft.
                    ModeChoice(txt.modeLive, txt.modeLiveNote, mode == "live", Modifier.weight(1f)) {
                        update("mode", "live")
                    }
                    ModeChoice(txt.modeStandalone, txt.modeStandaloneNote, mode == "standalone", Modifier.weight(1f)) {
                        update("mode", "standalone")
                    }
                }
                // A standalone quiz with segmented questions gets a warning.
                if (mode == "standalone" && model.quiz.questions.any { it.segmentStart.isNotBlank() })
                    // The warning is shown only while any question still has a segment start.
                    BankNote(BankText.removeSegmentsWarning)
                descriptionField()
                AuthoringField(
                    txt.descriptionHindiField, descriptionHindi,
                    { update("descriptionHi", it) }, singleLine = false
                )
                scheduleFields()
                eligibilityField()
                rulesField()
                AuthoringField(
                    txt.rulesHindiField, rulesHindi,
                    { update("rulesHi", it) }, singleLine = false
                )
                SectionGap(Modifier.padding(top = 16.dp))
                // When whatsappLogin is set, the fee and award fields are replaced by a fixed
                // note. Apply still parses the fee and awards already held in the draft.
                if (whatsappLogin)
                    Text(worded("Free entry · Recognition for top scores", "निःशुल्क प्रवेश · सर्वश्रेष्ठ अंकों पर सम्मान"),
                        color = ink, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(edge))
                else entryAndAwards()
                // The error banner stays visible until another apply attempt replaces its message.
                if (error.value.isNotEmpty()) Text(error.value, color = dangerDeep,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
                        .background(danger.copy(alpha = 0.1f)).padding(horizontal = edge, vertical = 14.dp))
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * fillMaxHeight together with the parent row's IntrinsicSize.Min makes both tiles as tall as the
 * taller one. selectable with the RadioButton role, inside the selectableGroup row, makes the two
 * tiles act as a single-choice group for accessibility.
 */
@Composable
private fun ModeChoice(
    label: String,
    note: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) = Column(
    modifier.fillMaxHeight().clip(controlShape)
        .background(if (selected) blue else fill)
        .selectable(selected, role = Role.RadioButton, onClick = onClick)
        .padding(horizontal = 12.dp, vertical = 12.dp),
    verticalArrangement = Arrangement.spacedBy(2.dp),
    horizontalAlignment = Alignment.Start
) {
    // The selected tile switches to light text on the blue background.
    Text(label, color = if (selected) Color.White else ink,
        style = MaterialTheme.typography.titleMedium.copy(fontSize = 17.sp))
    Text(note, color = if (selected) nightMuted else muted, style = MaterialTheme.typography.labelMedium)
}

/*
 * Builds the signed-in account screen and a footer for an institute's detail on the
 * DirectoryModel. AccountScreen keeps two saveable pieces of UI state: whether the rename dialog
 * is open and the pending name text. It passes their values and setters into accountScreenContent,
 * which lays out the sections inside the page's column. Nickname edits save at once, the display
 * name is applied through a dialog, and "done" closes the account. Most controls are disabled
 * while the model is busy, and saves run through busyGuard.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/**
 * The signed-in account screen.
 */
@Composable
fun AccountScreen(model: DirectoryModel) {
    val account = model.account
    // rememberSaveable keeps the rename dialog open across recreation, such as rotation.
    var openName by rememberSaveable { mutableStateOf(false) }
    // The pending name is reset whenever the model's challenge changes.
    var pendingName by rememberSaveable(model.challenge) { mutableStateOf("") }
    ProfilePage(fill = true) {
        // The page's ColumnScope is passed explicitly as this, and the content draws every section
        // through it.
        accountScreenContent(account, model, pendingName, { pendingName = it }, openName, { openName = it }, this)
    }
}

/** The account column: its sections, the rename dialog, and the "done" button. */
@Composable
private fun accountScreenContent(
    account: Account?,
    m: DirectoryModel,
    pendingName: String,
    setPendingName: (String) -> Unit,
    openName: Boolean,
    setOpenName: (Boolean) -> Unit,
    column: ColumnScope,
) {
    val t = txt
    column.SectionCard(t.account) {
        column.StatusRow(t.accountSignedIn)
        // The handle row appears only when an account is present.
        account?.let { column.CopyRow(t.yourHandle, it.displayName) }
        column.MaskNote(t.maskNote)
    }
    // The nickname section is shown only for a quiz-network identity.
    val exchange = m.identity as? Identity.QuizNetwork
    if (exchange != null) column.SectionCard(t.yourNickname) {
        column.MaskNote(t.nicknameBlurb)
        val nickname = exchange.nickname
        val plateInk = LocalAppTheme.current.plate.plateInkCss()
        // pendingName is shared with the rename dialog. Every nickname change records the new text
        // there and then calls saveNickname inside busyGuard with the current busy flag.
        column.NicknameSrow(
            label = t.yourNickname,
            rosette = NicknameGeneratedLabel,
            value = nickname ?: "",
            onValueChange = { v -> setPendingName(v); busyGuard(m.busy) { m.saveNickname(v) } },
            hint = t.nicknameHint,
            clearLabel = t.clearNickname,
            clearEnabled = !m.busy,
            previousLabel = t.previousNickname,
            nextLabel = t.nextNickname,
            navEnabled = !m.busy,
            plateInk = plateInk,
        )
        // This hint appears only while no nickname is set.
        if (nickname == null) column.SmallNote(t.nicknameCycleHint)
    }
    // The display-name section is shown whenever there is an identity.
    if (m.identity != null) column.SectionCard(t.yourName) {
        column.MaskNote(t.nameBlurb)
        column.NameButtonSrow(
            title = t.yourName,
            value = m.displayName ?: "",
            rosette = DisplayNameGeneratedLabel,
            blurb = t.nameButtonLabel,
            plateInk = LocalAppTheme.current.plate.plateInkCss(),
            enabled = !m.busy,
            onClick = { setPendingName(""); setOpenName(true) },
        )
        // Shown only when the model has no display name.
        if (m.displayName == null) column.SmallNote(t.nameUnsetHint)
    }
    if (openName) {
        val title = t.yourName
        val keyboard = LocalSoftwareKeyboardController.current
        // Within busyGuard, this hides the keyboard and saves the name with rearm off. Only after
        // that call does it close the dialog and clear the pending name.
        val applyName = rememberLambdaState { name: String ->
            busyGuard(m.busy) {
                keyboard?.hide()
                m.saveDisplayName(name, rearm = false)
                setOpenName(false)
                setPendingName("")
            }
        }
        // Cancel closes and clears without saving, so the next opening starts empty.
        val cancelName = rememberLambdaState { setOpenName(false); setPendingName("") }
        VerseText(title = title, seed = pendingName, caption = t.nameBlurb,
            plateInk = LocalAppTheme.current.plate.plateInkCss(), onApply = applyName, onCancel = cancelName)
    }
    // The regions section uses the same quiz-network check as the nickname section.
    if (exchange != null) column.SectionCard(t.yourRegions) {
        MaskNote(t.regionsBlurb)
        RegionPicker(m)
    }
    // Unlike the other controls, "done" is not disabled while the model is busy.
    column.HeadlineButton(t.done, onClick = { m.closeAccount() })
}

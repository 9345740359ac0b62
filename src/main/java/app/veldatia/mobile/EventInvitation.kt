/*
 * Shows a tappable row that opens a full-screen dialog with a QR code for a quiz invitation link,
 * and separately offers copy and share buttons for a rehearsal code. EventInvitation keeps a saved
 * open flag per id. While the flag is set, it builds the link, turns it into a bitmap with
 * invitationBitmap, and formats the deadline. It then picks a landscape or portrait arrangement
 * from the available size, and both arrangements reuse the same private pieces for the code,
 * buttons, steps and closing banner. RehearsalCodeActions writes to the system clipboard or hands
 * the text to shareText's chooser.
 */
package app.veldatia.mobile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.time.Instant

/**
 * A getter rather than a stored value, so every use reads eventInvitationText afresh.
 */
private val txt: EventInvitationText get() = eventInvitationText

/**
 * Encodes with a margin of 4 modules at a requested 640 by 640. Width and height are then read
 * back from the matrix, so the pixel loop and the bitmap always agree on size.
 */
internal fun invitationBitmap(url: String): Bitmap {
    val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 640, 640, mapOf(EncodeHintType.MARGIN to 4))
    // Pixels are filled row by row: x is index % width and y is index / width. For example, with
    // width 640, index 1281 maps to x 1, y 2.
    val pixels = IntArray(matrix.width * matrix.height) { index ->
        if (matrix[index % matrix.width, index / matrix.width]) AndroidColor.BLACK else AndroidColor.WHITE
    }
    // The row stride equals the matrix width, which matches the row-major fill above.
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}

/**
 * Wraps a plain-text ACTION_SEND in a chooser whose title is label, so the user picks the target
 * app each time.
 */
internal fun shareText(context: Context, label: String, value: String) = context.startActivity(
    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, value), label)
)

@Composable
internal fun EventInvitation(id: String, title: String, deadline: Instant) {
    val base = "https://veldatia.example"
    if (base.isBlank()) return
    // Keyed by id, so the dialog stays open across rotation (which switches layouts) and resets to
    // closed when a different quiz is shown.
    val open = rememberSaveable(id) { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = edge, vertical = 6.dp)
            .clip(controlShape)
            .background(blueWash)
            .clickable(role = Role.Button) { open.value = true }
            .heightIn(min = 52.dp)
            .padding(horizontal = edge, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(txt.showInvitationCode, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), color = blue)
    }
    // Everything below is composed only while the dialog is open, so no QR encoding happens until
    // the row is tapped.
    if (!open.value) return
    val url = "$base/q/$id"
    // Caches the encoded bitmap per link across recompositions. Because this sits after the early
    // return, closing the dialog forgets it and reopening encodes it again.
    val bitmap = remember(url) { invitationBitmap(url).asImageBitmap() }
    val cutoff = quizTimeFormat().format(deadline)
    // Turning off the platform width lets the content below really fill the screen.
    Dialog(
        onDismissRequest = { open.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // landscape puts the code beside the details; portrait stacks everything in one scrolling column
        BoxWithConstraints(Modifier.fillMaxSize().background(night)) {
            val description = txt.scanToOpen(title)
            // Only a strictly wider space counts as landscape, so a square space uses the portrait
            // layout.
            if (maxWidth > maxHeight) {
                // The 88dp is the column's 24dp padding on each side plus the white frame's 20dp
                // on each side. For example, at 800 by 400dp: 336 - 88 = 248 against 400 - 160 =
                // 240, so side is 240. The 120dp floor keeps the code readable on very short
                // screens.
                val side = minOf(maxWidth * 0.42f - 88.dp, maxHeight - 160.dp).coerceAtLeast(120.dp)
                Row(Modifier.fillMaxSize()) {
                    Column(
                        Modifier.weight(0.42f).fillMaxHeight().background(amber).padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(18.dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        InvitationCode(bitmap, description, side)
                        Text(txt.scanToJoin, style = MaterialTheme.typography.displaySmall, color = ink)
                    }
                    // Buttons sit at the top, and only the title scrolls, taking the leftover
                    // height through weight(1f). The steps and closing banner stay pinned at the
                    // bottom.
                    Column(Modifier.weight(0.58f).fillMaxHeight()) {
                        InvitationActions(id) { open.value = false }
                        Column(
                            Modifier
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 32.dp, vertical = 12.dp)
                        ) {
                            Text(title, style = MaterialTheme.typography.displayMedium, color = Color.White)
                        }
                        InvitationSteps(sideways = true)
                        InvitationCloses(cutoff)
                    }
                }
            } else {
                // There is no floor here because the whole column scrolls. For example, at 400 by
                // 800dp: 248 against 272 gives 248, and the white frame adds 40dp around it.
                val side = minOf(maxWidth * 0.62f, maxHeight * 0.34f)
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // The portrait order puts the closing banner before the steps, the reverse of
                    // landscape.
                    InvitationActions(id) { open.value = false }
                    Column(
                        Modifier.fillMaxWidth().background(amber).padding(vertical = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        InvitationCode(bitmap, description, side)
                        Text(txt.scanToJoin, style = MaterialTheme.typography.headlineLarge, color = ink)
                    }
                    Text(title, Modifier.padding(horizontal = edge, vertical = 20.dp), style = MaterialTheme.typography.displaySmall, color = Color.White)
                    InvitationCloses(cutoff)
                    InvitationSteps(sideways = false)
                }
            }
        }
    }
}

@Composable
private fun InvitationCode(bitmap: ImageBitmap, description: String, side: Dp) {
    // The white frame keeps dark modules on a light ground against the amber column.
    Box(Modifier.background(Color.White).padding(20.dp)) {
        // no filtering, so the QR modules stay sharp when scaled
        Image(bitmap, description, Modifier.size(side), filterQuality = FilterQuality.None)
    }
}

@Composable
private fun InvitationActions(id: String, close: () -> Unit) {
    // spacedBy with Alignment.End packs the share and done buttons against the right edge.
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
        ShareQuiz(id, Color.White)
        TextButton(colors = ButtonDefaults.textButtonColors(contentColor = Color.White), onClick = close) { Text(CommonUiText.done) }
    }
}

@Composable
private fun InvitationSteps(sideways: Boolean) {
    val steps = txt.joinSteps
    if (sideways) {
        // The minimum intrinsic height makes each vertical divider's fillMaxHeight match the
        // tallest step. drawBehind adds a 1dp line along the top edge at y 0.
        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min).drawBehind {
            drawLine(nightLine, Offset.Zero, Offset(size.width, 0f), 1.dp.toPx())
        }, verticalAlignment = Alignment.Top) {
            steps.forEachIndexed { index, step ->
                if (index > 0) Box(Modifier.width(1.dp).fillMaxHeight().background(nightLine))
                // Step numbers shown to the user start at 1.
                InvitationStep(index + 1, step, Modifier.weight(1f))
            }
        }
    } else {
        Column(Modifier.fillMaxWidth()) {
            steps.forEachIndexed { index, step ->
                if (index > 0) Box(Modifier.fillMaxWidth().height(1.dp).background(nightLine))
                InvitationStep(index + 1, step, Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun InvitationStep(number: Int, text: String, modifier: Modifier) {
    // Merging descendants makes screen readers announce the number and its text as one element.
    Row(modifier.padding(start = edge, top = 14.dp, end = 12.dp, bottom = 14.dp).semantics(mergeDescendants = true) {}, horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(number.toString(), style = MaterialTheme.typography.displaySmall, color = amber)
        Text(text, style = MaterialTheme.typography.titleMedium, color = Color.White)
    }
}

@Composable
private fun InvitationCloses(cutoff: String) {
    // The formatted deadline is placed inside the localized sentence and shown on a full-width
    // blue banner.
    Text(
        txt.enrollmentCloses(cutoff),
        Modifier.fillMaxWidth().background(blue).padding(horizontal = edge, vertical = 20.dp),
        style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, lineHeight = 24.sp),
        color = Color.White
    )
}

@Composable
internal fun RehearsalCodeActions(code: String) {
    val context = LocalContext.current
    // Resets to the copy label when code changes. It is not saved, so it also resets after a
    // configuration change.
    val copied = remember(code) { mutableStateOf(false) }
    // Subtracting 12dp offsets the Material 3 text button's own horizontal content padding, so the
    // labels line up with edge.
    Row(Modifier.padding(horizontal = edge - 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Replaces the clipboard's primary clip with the code and flips the label to the copied
        // text until code changes.
        TextButton(onClick = {
            context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(txt.rehearsalCodeClip, code))
            copied.value = true
        }) { Text(if (copied.value) txt.codeCopied else txt.copyCode, fontWeight = FontWeight.Bold) }
        // Sends the raw code through the same chooser as shareText, titled with the localized
        // share label.
        TextButton(onClick = { shareText(context, txt.shareRehearsalCode, code) }) { Text(CommonUiText.share, fontWeight = FontWeight.Bold) }
    }
}

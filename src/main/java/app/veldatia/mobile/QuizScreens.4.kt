/*
 * Builds a bordered text input for authoring screens on top of BasicTextField, and hands label,
 * placeholder and container colors to AuthoringDecoration inside its decoration box. One
 * remembered interaction source drives both the focus border drawn here and the decoration, so
 * both react to the same focus state. When count is given, the decorated field and a small caption
 * are stacked in a column.
 */
package app.veldatia.mobile

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * maxLines follows singleLine by default, 1 for single-line and Int.MAX_VALUE otherwise, so a
 * multi-line field grows without limit unless the caller passes a cap.
 */
@Composable
fun AuthoringField(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    minLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String? = null,
    // Chooses the unfocused container: `fill` when set, plain `paper` otherwise.
    filled: Boolean = false,
    // Switches the value text to the larger title style.
    large: Boolean = false,
    // Start padding: the default edge keeps it, any other value uses a narrow 6.dp.
    inset: Dp = edge,
    enabled: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    // A non-null `count` is shown as a small muted line below the field.
    count: String? = null,
) {
    // Remembered so the same source survives recomposition; a fresh one each pass would lose the
    // collected focus state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val fieldFill = if (filled) fill else paper
    // The focused container is always paper, so a filled field shows fill only while unfocused and
    // turns plain while editing.
    val colors = flatFieldColors().copy(
        focusedContainerColor = paper,
        unfocusedContainerColor = fieldFill,
    )
    // A disabled field keeps its text visible but muted instead of ink.
    val textColor = if (enabled) ink else muted
    val textStyle = if (large) {
        // The title style keeps its family and weight, but its size and line height are pinned to
        // 18sp and 24sp.
        MaterialTheme.typography.titleMedium.copy(color = textColor, fontSize = 18.sp, lineHeight = 24.sp)
    } else {
        MaterialTheme.typography.bodyLarge.copy(color = textColor)
    }
    // The outline thickens and turns blue while the field has focus.
    val fieldModifier = modifier
        .fillMaxWidth()
        .padding(
            start = if (inset == edge) edge else 6.dp,
            top = 5.dp,
            end = edge,
            bottom = 5.dp,
        )
        .border(if (focused) 2.dp else 1.dp, if (focused) blue else line, formShape)
        .clip(formShape)
        .defaultMinSize(minHeight = TextFieldDefaults.MinHeight)
    // The field holds no text of its own: edits reach the caller only through onChange, and the
    // shown text changes only when a new value is passed back in.
    BasicTextField(
        value = value,
        onValueChange = onChange,
        modifier = fieldModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(blue),
        decorationBox = { inner ->
            if (count == null) {
                AuthoringDecoration(value, inner, label, placeholder, singleLine, enabled, interactionSource, colors, inset, filled)
            } else {
                Column {
                    // propagateMinConstraints passes the Box's minimum size to the decoration, so
                    // it fills the space the field lays out for it, as it does without a count.
                    Box(modifier = Modifier.fillMaxWidth(), propagateMinConstraints = true) {
                        AuthoringDecoration(value, inner, label, placeholder, singleLine, enabled, interactionSource, colors, inset, filled)
                    }
                    // The caption uses inset as given on both sides, unlike the field's start
                    // padding. With inset = 12.dp the field starts at 6.dp while the caption
                    // starts at 12.dp.
                    Text(
                        text = count,
                        modifier = Modifier.padding(start = inset, top = 4.dp, end = inset),
                        color = muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
    )
}

/*
 * Builds reusable authoring-form pieces in Compose: a borderless text-field decoration, a
 * full-width tappable action row with an optional trailing glyph, and a drawn plus sign. The
 * decoration wraps TextFieldDefaults.DecorationBox and takes the innerTextField slot from the text
 * field it decorates. The action row and the plus sign stand alone. The enabled flag drives the
 * container colors in the decoration and the ink color in the action row.
 */
package app.veldatia.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Both border thicknesses are zero and isError is always false, so neither focus nor errors ever
 * draw an outline, and only the colors change with state. The same formShape goes to the container
 * and the box so their outlines match.
 */
@Composable
private fun AuthoringDecoration(
    value: String,
    innerTextField: @Composable () -> Unit,
    label: String,
    placeholder: String?,
    singleLine: Boolean,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors,
    inset: Dp,
    filled: Boolean,
) {
    // There is always a label, so the padding uses the with-label variant, which leaves room for
    // the label above the value.
    val labelContent: @Composable () -> Unit = { Text(label) }

    // A null placeholder gives a null slot, so DecorationBox shows no placeholder at all instead
    // of empty text.
    val placeholderContent: @Composable (() -> Unit)? =
        placeholder?.let { text -> { Text(text, color = faint) } }
    TextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = singleLine,
        visualTransformation = VisualTransformation.None,
        interactionSource = interactionSource,
        isError = false,
        label = labelContent,
        placeholder = placeholderContent,
        container = {
            TextFieldDefaults.Container(
                enabled = enabled,
                isError = false,
                interactionSource = interactionSource,
                colors = colors,
                shape = formShape,
                focusedBorderThickness = 0.dp,
                unfocusedBorderThickness = 0.dp,
            )
        },
        // Horizontal inset is capped at 13.dp
        contentPadding = TextFieldDefaults.contentPaddingWithLabel(
            start = minOf(inset, 13.dp),
            end = minOf(inset, 13.dp),
            top = 10.dp,
            bottom = 10.dp,
        ),
        shape = formShape,
        colors = colors,
    )
}

@Composable
fun AuthoringAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = blue,
    glyph: JournalGlyph? = null,
) {
    // When disabled, the given color is replaced by faint. The glyph uses the same ink, so the
    // text and icon fade together.
    val ink = if (enabled) color else faint
    // heightIn keeps the row at least 52.dp tall even with a short label. clickable comes before
    // padding, so the padded area is tappable as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 52.dp)
            .padding(start = edge, top = 12.dp, end = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width left after the spacing and the glyph, which
        // keeps the glyph at the end edge.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = ink,
            style = MaterialTheme.typography.labelLarge,
        )
        glyph?.let { JournalIcon(it, ink, Modifier.size(20.dp)) }
    }
}

@Composable
fun AuthoringPlus(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(20.dp)) {
        // Points are given on a 24-unit grid and scaled by the smaller side. On a 48px canvas the
        // scale is 2, so each arm runs from 10px to 38px through the center at 24px, with a 4px
        // round-capped stroke.
        val scale = size.minDimension / 24f
        drawLine(color, Offset(12f * scale, 5f * scale), Offset(12f * scale, 19f * scale), 2f * scale, StrokeCap.Round)
        drawLine(color, Offset(5f * scale, 12f * scale), Offset(19f * scale, 12f * scale), 2f * scale, StrokeCap.Round)
    }
}

/*
 * Draws an authoring footer: a full-width row with an optional secondary button to the left of a
 * wider main button, both filling the row's shared height, plus a trailing arrow on the main
 * button unless compactNavigation() is true.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

// Footer row with the main action and an optional quiet action beside it.
@Composable
fun AuthoringFoot(
    main: String,
    onMain: () -> Unit,
    mainEnabled: Boolean = true,
    quiet: String? = null,
    onQuiet: () -> Unit = {},
    quietEnabled: Boolean = true
) {
    val compactNavigation = compactNavigation()
    // IntrinsicSize.Min sets the row's height to the tallest child's minimum intrinsic height, so
    // the fillMaxHeight calls make both buttons equal even when one label wraps.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 9.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // When a quiet label is given, the width splits 2:3. For example, 300 dp of content minus
        // the 8 dp gap leaves 292 dp, giving 116.8 dp and 175.2 dp. When it is null, the main
        // button takes the whole width.
        if (quiet != null) {
            Box(
                Modifier
                    .weight(2f)
                    .fillMaxHeight()
                    .clip(controlShape)
                    .background(fill)
                    .clickable(enabled = quietEnabled, role = Role.Button, onClick = onQuiet)
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // When quietEnabled is false, only the text turns faint and taps are ignored. The
                // background stays fill.
                Text(
                    quiet,
                    color = if (quietEnabled) blueDeep else faint,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // The 52 dp floor also counts in the intrinsic measurement, so the whole row is at least
        // that tall.
        Row(
            Modifier
                .weight(3f)
                .fillMaxHeight()
                .heightIn(min = 52.dp)
                .clip(controlShape)
                .background(if (mainEnabled) blue else line)
                .clickable(enabled = mainEnabled, role = Role.Button, onClick = onMain)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label and the arrow share one color, so they dim together.
            val contentColor = if (mainEnabled) Color.White else muted
            // weight(1f) pushes the arrow to the trailing edge.
            Text(
                main,
                Modifier.weight(1f),
                color = contentColor,
                style = MaterialTheme.typography.titleMedium
            )
            if (!compactNavigation) {
                JournalIcon(JournalGlyph.Arrow, color = contentColor, modifier = Modifier.size(20.dp))
            }
        }
    }
}

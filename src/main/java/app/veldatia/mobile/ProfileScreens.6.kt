/*
 * Provides two stateless Compose pieces for profile screens: a labelled fact stacked vertically
 * and a full-width tappable band. Both pad horizontally by the shared `edge` value, so their text
 * lines up. The fact merges its label and value into one accessibility node. The band is exposed
 * as a button and fades its content when disabled.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Stacks a muted label over a value and can draw a rule below it.
@Composable
private fun ProfileStackedFact(
    label: String,
    value: String,
    rule: Boolean = true,
    strong: Boolean = false
) {
    Column(Modifier.fillMaxWidth()) {
        // Merging descendants lets a screen reader read label and value as one item; the rule sits
        // outside this padded Column, so it spans the full width unpadded.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = edge, vertical = 16.dp)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Text(label, color = muted, style = MaterialTheme.typography.labelMedium)
            // With strong the value becomes 16sp SemiBold rather than 15sp Normal, while
            // lineHeight stays 22sp so row height barely shifts.
            Text(
                value,
                color = ink,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = if (strong) 16.sp else 15.sp,
                    fontWeight = if (strong) FontWeight.SemiBold else FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
        }
        if (rule) Rule()
    }
}

// Draws a tappable band with a label, an optional hint (hidden on compact navigation) and an optional arrow.
@Composable
private fun InstituteBandBar(
    label: String,
    hint: String?,
    ground: Color,
    ink: Color,
    enabled: Boolean,
    arrow: Boolean = false,
    onClick: () -> Unit
) {
    // Here `ink` is the parameter, which shadows any outer `ink`; disabled content keeps its hue
    // at 55% alpha for label, hint and arrow alike.
    val contentColor = if (enabled) ink else ink.copy(alpha = 0.55f)
    // heightIn comes before padding, so the 60dp minimum includes the 14dp vertical padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ground)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 60.dp)
            .padding(horizontal = edge, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all leftover width, pushing hint and arrow to the end.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = contentColor,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 17.sp,
                lineHeight = 22.sp
            )
        )
        if (hint != null && !compactNavigation()) {
            Text(hint, color = contentColor, style = MaterialTheme.typography.labelMedium.copy(fontSize = 13.sp))
        }
        if (arrow) {
            JournalIcon(JournalGlyph.Arrow, contentColor, Modifier.size(22.dp))
        }
    }
}

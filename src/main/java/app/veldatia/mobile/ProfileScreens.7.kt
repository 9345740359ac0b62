/*
 * Renders a share icon button for profile screens. Tapping it passes the label and a link (a fixed
 * base address plus the given path) to shareText. The icon is drawn by hand on a canvas as three
 * ringed nodes joined by two lines.
 */
package app.veldatia.mobile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable private fun ProfileShareButton(label: String, path: String) {
    val context = LocalContext.current
    if ("https://share-portal.example".isBlank()) return
    IconButton(
        onClick = { shareText(context, label, "https://share-portal.example/$path") },
        modifier = Modifier
            .semantics { contentDescription = label },
    ) {
        ProfileShareMark(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(21.dp),
        )
    }
}

@Composable private fun ProfileShareMark(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Geometry is laid out on a 24-unit grid scaled to the canvas.
        val unit = size.minDimension / 24f
        // Stroke width is two grid units; at the 21dp size this is 21/24*2, about 1.75dp.
        val stroke = Stroke(width = unit * 2f)
        val nodes = listOf(
            Offset(18f * unit, 5f * unit),
            Offset(6f * unit, 12f * unit),
            Offset(18f * unit, 19f * unit),
        )
        nodes.forEach { node -> drawCircle(color, radius = 3f * unit, center = node, style = stroke) }
        // Each line endpoint sits on a node's ring rather than its centre; for example, (8.6,
        // 13.5) is sqrt(2.6²+1.5²)≈3 units from (6, 12), which equals the radius.
        drawLine(color, Offset(8.6f * unit, 13.5f * unit), Offset(15.4f * unit, 17.5f * unit), unit * 2f)
        drawLine(color, Offset(15.4f * unit, 6.5f * unit), Offset(8.6f * unit, 10.5f * unit), unit * 2f)
    }
}

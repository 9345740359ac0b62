package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

// The question dot: a small numbered circle that is filled and outlined when it is the current question.
@Composable
private fun QuestionDot(number: Int, current: Boolean, label: String, onClick: () -> Unit) = Box(
    Modifier.size(48.dp).clickable(role = Role.Button, onClick = onClick).semantics { contentDescription = label },
    contentAlignment = Alignment.Center
) { Box(Modifier.size(34.dp).background(if (current) blue else fill, CircleShape).border(2.dp, if (current) blue else line, CircleShape), contentAlignment = Alignment.Center) { Text(number.toString(), Modifier.clearAndSetSemantics {}, color = if (current) Color.White else ink, maxLines = 1, style = MaterialTheme.typography.labelLarge) } }

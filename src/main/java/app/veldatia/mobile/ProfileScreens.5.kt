/*
 * Two private building blocks for profile screens: a full-height page container that scrolls, and
 * a small upper-case label whose spoken text stays as given.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * The content lambda runs in the Column's scope, so callers can use ColumnScope modifiers. Because
 * imePadding sits on the box, maxHeight is the height left after the keyboard inset.
 */
@Composable
private fun ProfilePage(
    ime: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Optionally pads for the on-screen keyboard; the scrolling column is at least as tall as the viewport.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .then(if (ime) Modifier.imePadding() else Modifier),
    ) {
        // verticalScroll lets content grow without bound, so the min height keeps short content
        // filling the viewport. For a 600dp viewport, 400dp of content gets a 600dp column with
        // nothing to scroll, while 900dp of content scrolls by 300dp.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight),
        ) { content() }
    }
}

// Shows the text in upper case while screen readers get the original text.
@Composable
private fun ProfileKicker(
    text: String,
    color: Color,
) = Text(
    text.uppercase(Locale.ROOT),
    Modifier.clearAndSetSemantics { this.text = AnnotatedString(text) },
    color = color,
    letterSpacing = spacingFor(text, 1.sp),
    style = MaterialTheme.typography.labelSmall,
)

/*
 * Chooses between English and Hindi versions of values, picks the locale for formatted text,
 * builds date-time formatters for quiz times, and draws a language picker. By default, worded and
 * inLanguage read AppLanguage.current each time they are called, so every recomposition sees the
 * current language. quizTimeFormat gets its locale from textLocale and its formatter from
 * zonedTimeFormat, and remembers that formatter. LanguageChoice changes the language only through
 * AppLanguage.choose.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Lets the user pick the app language. */
@Composable
internal fun LanguageChoice() {
    // The context is read during composition because the click lambda cannot read LocalContext
    // itself.
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
        SectionHeading("Language \u00b7 \u092d\u093e\u0937\u093e")
        Row(
            Modifier.fillMaxWidth().padding(horizontal = edge),
            Arrangement.spacedBy(8.dp),
            Alignment.Top,
        ) {
            // Each Language entry gets one box, and weight(1f) gives every box an equal share of
            // the row's width.
            Language.entries.forEach { item ->
                val selected = AppLanguage.current == item
                // Selection appears in two ways: as colour (blue background, white text) and as
                // the semantics selected flag for accessibility services.
                Box(
                    Modifier.weight(1f)
                        .heightIn(min = 52.dp)
                        .clip(controlShape)
                        .background(if (selected) blue else fill)
                        .clickable(role = Role.Button) {
                            // Tapping the language that is already chosen does nothing, so choose
                            // is only called for an actual change.
                            if (!selected) AppLanguage.choose(context, item)
                        }
                        .semantics { this.selected = selected },
                    Alignment.Center,
                ) {
                    // ownName is shown unchanged in both app languages.
                    Text(
                        item.ownName,
                        color = if (selected) Color.White else ink,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
        // The help text below the picker switches language along with the rest of the app.
        Text(
            worded(
                "This sets the app language. You can switch languages on individual bilingual questions and cards.",
                "\u0910\u092a \u0907\u0938\u0940 \u092d\u093e\u0937\u093e \u092e\u0947\u0902 \u0926\u093f\u0916\u0947\u0917\u093e\u0964 \u0926\u094b \u092d\u093e\u0937\u093e\u0913\u0902 \u0935\u093e\u0932\u0947 \u092a\u094d\u0930\u0936\u094d\u0928 \u0914\u0930 \u0915\u093e\u0930\u094d\u0921 \u0915\u0940 \u092d\u093e\u0937\u093e \u0905\u0932\u0917 \u0938\u0947 \u092c\u0926\u0932 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902\u0964",
            ),
            Modifier.padding(start = edge, top = 12.dp, end = edge, bottom = 24.dp),
            color = muted,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/*
 * Two supported languages, each with a tag and its name written in that language; lookups map a
 * tag or the phone's first locale to one.
 *
 * Chooses between English and Hindi versions of values, picks the locale for formatted text,
 * builds date-time formatters for quiz times, and draws a language picker. By default, worded and
 * inLanguage read AppLanguage.current each time they are called, so every recomposition sees the
 * current language. quizTimeFormat gets its locale from textLocale and its formatter from
 * zonedTimeFormat, and remembers that formatter. LanguageChoice changes the language only through
 * AppLanguage.choose.
 */
package app.veldatia.mobile

import android.text.format.DateFormat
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

enum class Language(val tag: String, val ownName: String) {
    English("en", "English"), Hindi("hi", "हिंदी");

    val other get() = if (this == English) Hindi else English

    companion object {
        /**
         * Returns null for a null or unknown tag, such as "fr".
         */
        fun of(tag: String?) = entries.firstOrNull { it.tag == tag }

        // Hindi when the phone's first locale is Hindi, English otherwise.
        fun ofPhone(first: Locale?) = if (first?.language == Hindi.tag) Hindi else English
    }
}

/** Locale used for formatted text while Hindi is the app language. */
private val HindiLocale: Locale = Locale.forLanguageTag("hi-IN")

/** Zone ids whose zone name is shown as a literal "IST". */
private val IndiaZones: Set<String> = setOf("Asia/Kolkata", "Asia/Calcutta")

/**
 * Any language other than Hindi returns the English value. Unlike inLanguage, a blank Hindi value
 * is still returned.
 */
internal fun <T> worded(
    english: T,
    hindi: T,
    language: Language = AppLanguage.current,
): T = if (language == Language.Hindi) hindi else english

/**
 * In English mode the caller's locale is returned, so month and day names follow it. In Hindi mode
 * HindiLocale is always used and the argument is ignored.
 */
internal fun textLocale(english: Locale = Locale.ENGLISH): Locale = worded(english, HindiLocale)

@Composable
internal fun quizTimeFormat(compact: Boolean = false): DateTimeFormatter {
    // Passing the device's first configured locale means English mode shows names in that locale
    // rather than in Locale.ENGLISH.
    val locale = textLocale(LocalConfiguration.current.locales[0])
    // The device's 24-hour setting is read on every composition. With it off, "h:mm a" formats a
    // quarter past three in the afternoon as 3:15 PM.
    val time = if (DateFormat.is24HourFormat(LocalContext.current)) "HH:mm" else "h:mm a"
    val zone = ZoneId.systemDefault()
    // The keys include the zone, so a change to the system time zone builds a new formatter
    // instead of reusing a stale one.
    return remember(locale, time, zone, compact) {
        // The compact pattern has no year and no zone, so zonedTimeFormat leaves it unchanged. The
        // full pattern ends in " z", so in an Indian zone the name becomes the literal IST.
        zonedTimeFormat(
            if (compact) "EEE, d MMM \u00b7 $time" else "d MMM uuuu \u00b7 $time z",
            locale,
            zone,
        )
    }
}

/**
 * For Indian zones a trailing zone name (" z") is replaced by a literal "IST".
 */
internal fun zonedTimeFormat(
    pattern: String,
    locale: Locale,
    zone: ZoneId = ZoneId.systemDefault(),
): DateTimeFormatter =
    DateTimeFormatter.ofPattern(
        if (zone.id in IndiaZones && pattern.endsWith(" z")) pattern.dropLast(1) + "'IST'" else pattern,
        locale,
    ).withZone(zone)

/** Falls back to the English text when the Hindi text is blank. */
internal fun inLanguage(
    english: String,
    hindi: String,
    language: Language = AppLanguage.current,
): String = if (language == Language.Hindi && hindi.isNotBlank()) hindi else english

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

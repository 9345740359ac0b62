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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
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

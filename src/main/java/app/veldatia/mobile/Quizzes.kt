/*
 * Reads quiz fields out of JSON, picks the language of a question's text and turns time strings
 * into instants. optionalText and hindiOptions give empty strings or lists in place of nulls,
 * which hasTwoVersions and questionWords treat as a missing Hindi version. questionLanguage swaps
 * to the other language only when the reader asked for it and both versions exist. serverInstant
 * reads offset timestamps, while scheduledInstant reads a local time in a named zone.
 */
package app.veldatia.mobile

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

import org.json.JSONObject

/**
 * STRICT resolving with uuuu rejects impossible days, such as a 31st in a 30-day month, instead of
 * clamping them to the month's end.
 */
internal val scheduleFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm")
    .withResolverStyle(ResolverStyle.STRICT)

internal val quizzesTxt: QuizzesText get() = quizzesText

fun JSONObject.optionalText(name: String): String =
    if (isNull(name)) "" else optString(name)

/** Empty when the Hindi options are missing or their count doesn't match. */
fun JSONObject.hindiOptions(count: Int): List<String> {
    val array = optJSONArray("optionsHi") ?: return emptyList()
    // A count mismatch drops every Hindi option, so questionWords keeps the English options whole
    // instead of mixing languages.
    if (array.length() != count) return emptyList()
    return List(count) { if (array.isNull(it)) "" else array.optString(it) }
}

/** A quiz question's text as the language asks for it. */
fun questionWords(
    prompt: String,
    options: List<String>,
    explanation: String,
    promptHi: String,
    optionsHi: List<String>,
    explanationHi: String,
    language: Language,
): QuestionWords = QuestionWords(
    prompt = inLanguage(prompt, promptHi, language),
    options = if (optionsHi.size == options.size) {
        // The size check above keeps optionsHi[index] in range.
        options.mapIndexed { index, english -> inLanguage(english, optionsHi[index], language) }
    } else {
        options
    },
    explanation = inLanguage(explanation, explanationHi, language),
)

/** Whether a question carries a complete second language. */
fun hasTwoVersions(
    options: List<String>,
    promptHi: String,
    optionsHi: List<String>,
): Boolean =
    promptHi.isNotBlank() && optionsHi.size == options.size && optionsHi.all(String::isNotBlank)

/**
 * Which language a question is asked in, given that the reader switched it and the question has
 * another version to show.
 */
fun questionLanguage(
    switched: Boolean,
    twoVersions: Boolean,
    chosen: Language = AppLanguage.current,
): Language = if (switched && twoVersions) chosen.other else chosen

fun serverInstant(value: String): Instant = OffsetDateTime.parse(value).toInstant()

fun scheduledInstant(value: String, zone: String): Instant? {
    if (value.isBlank()) return null
    val local = LocalDateTime.parse(value.trim(), scheduleFormat)
    // A time skipped by a clock change has no valid offset and a repeated one has two; both are
    // refused rather than guessed.
    val offsets = ZoneId.of(zone).rules.getValidOffsets(local)
    if (offsets.size != 1) throw IllegalArgumentException("Choose an unambiguous local time.")
    return local.toInstant(offsets.single())
}

/*
 * Models one question card from a live round: English text with optional Hindi versions, the
 * released answer index, the player's choice, and room-wide pick counts. The from function builds
 * a card from a server JSON object. The words function hands all six text fields and a language to
 * questionWords, which selects the wording to display.
 */
package app.veldatia.mobile

import org.json.JSONException
import org.json.JSONObject

data class LiveQuestion(
    val number: Int,
    val prompt: String,
    val options: List<String>,
    val correct: Int?,
    val choice: Int?,
    val explanation: String,
    val promptHi: String = "",
    val optionsHi: List<String> = emptyList(),
    val explanationHi: String = "",
    /**
     * How many room players picked each option, one count per option.
     * Null when the server sends none.
     */
    val optionCounts: List<Int>? = null,
    /** Content category of the question; empty when none is given. */
    val segment: String = "",
    /** 1-based question number where the current burst begins; 0 when none is given. */
    val segmentFrom: Int = 0,
) {
    /** Two bilingual versions exist — see [hasTwoVersions]. */
    internal val twoVersions: Boolean get() = hasTwoVersions(options, promptHi, optionsHi)

    /**
     * The language defaults to AppLanguage.current, read each time the function is called, so a
     * caller that passes no argument gets whatever language is active at that moment.
     */
    internal fun words(language: Language = AppLanguage.current): QuestionWords = questionWords(
        prompt,
        options,
        explanation,
        promptHi,
        optionsHi,
        explanationHi,
        language,
    )

    companion object {
        // Missing number, prompt or options make getInt, getString or getJSONArray throw. A
        // missing explanation becomes an empty string through optString, and a missing segmentFrom
        // becomes 0 through optInt.
        @Throws(JSONException::class)
        fun from(value: JSONObject): LiveQuestion {
            // The length of the options array sets the size of the Hindi options and is the length
            // optionCounts must match. With 4 options, an optionCounts array of length 3 is
            // discarded and the field becomes null.
            val options = value.getJSONArray("options")
            return LiveQuestion(
                number = value.getInt("number"),
                prompt = value.getString("prompt"),
                options = List(options.length()) { options.getString(it) },
                correct = value.optionalInt("correct"),
                choice = value.optionalInt("choice"),
                explanation = value.optString("explanation"),
                promptHi = value.optionalText("promptHi"),
                optionsHi = value.hindiOptions(options.length()),
                explanationHi = value.optionalText("explanationHi"),
                segment = value.optionalText("segment"),
                segmentFrom = value.optInt("segmentFrom"),
                // Kept only when there is exactly one count per option.
                optionCounts = value.optJSONArray("optionCounts")
                    ?.takeIf { it.length() == options.length() }
                    ?.let { counts -> List(counts.length()) { counts.getInt(it) } },
            )
        }
    }
}

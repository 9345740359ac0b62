/*
 * Holds one quiz question as an immutable value that editing code changes through copies, and
 * converts it to and from the server's JSON. The Hindi options are always read through
 * pairedOptionsHi, so a Hindi list whose size differs from the English one counts as empty. The
 * with- methods keep both lists the same length as options change. from reads the server's JSON,
 * and payload writes it back with seconds turned into an Int.
 */
package app.veldatia.mobile

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// One multiple-choice question, with optional Hindi versions of its prompt, options and explanation.
data class Question(
    val prompt: String = "",
    val options: List<String> = listOf("", ""),
    val correct: Int = -1,
    val seconds: String = "20",
    val explanation: String = "",
    val promptHi: String = "",
    val optionsHi: List<String> = emptyList(),
    val explanationHi: String = "",
    // Sent in the payload only when not blank.
    val segmentStart: String = ""
) {
    internal val twoVersions get() = hasTwoVersions(options, promptHi, optionsHi)

    internal fun words(language: Language = AppLanguage.current) =
        questionWords(prompt, options, explanation, promptHi, optionsHi, explanationHi, language)

    // Hindi options matched place for place to the English ones; empty when the counts differ.
    internal val pairedOptionsHi: List<String>
        get() = if (optionsHi.size == options.size) optionsHi else emptyList()

    // Hindi options as sent to the server; empty unless at least one of them is filled in.
    internal val sentOptionsHi: List<String> get() = pairedOptionsHi.takeIf { it.any { word -> word.isNotBlank() } }.orEmpty()

    // Blank when there is no Hindi option at that place.
    internal fun optionHi(place: Int) = pairedOptionsHi.getOrElse(place) { "" }

    internal fun withOptionHi(place: Int, text: String): Question {
        // Without paired Hindi options, a blank list of options.size is built first, so setting
        // place 1 of a three-option question gives ["", text, ""]; a place out of range changes
        // nothing.
        val list = pairedOptionsHi.ifEmpty { List(options.size) { "" } }
        return copy(optionsHi = list.mapIndexed { index, old -> if (index == place) text else old })
    }

    /**
     * The Hindi list grows only when it is already paired, so an unpaired Hindi list becomes empty
     * here.
     */
    internal fun withOptionAdded() =
        copy(options = options + "", optionsHi = pairedOptionsHi.let { if (it.isEmpty()) it else it + "" })

    /**
     * Dropping the last Hindi option as well keeps both lists the same length, so they stay
     * paired.
     */
    internal fun withLastOptionRemoved() = copy(
        options = options.dropLast(1),
        // Removing the correct option leaves no answer marked
        correct = if (correct == options.lastIndex) -1 else correct,
        optionsHi = pairedOptionsHi.dropLast(1),
    )

    // The question as JSON for the server.
    @Throws(JSONException::class)
    fun payload(): JSONObject {
        val json = JSONObject()
            .put("explanation", explanation)
            .put("prompt", prompt)
            .put("options", JSONArray(options))
            .put("correct", correct)
            .put("seconds", seconds.toIntOrNull() ?: 0)
            .put("promptHi", promptHi)
            .put("optionsHi", JSONArray(sentOptionsHi))
            .put("explanationHi", explanationHi)
        // `seconds` may be blank or non-numeric; toIntOrNull sends 0 instead of failing.
        if (segmentStart.isNotBlank()) json.put("segmentStart", segmentStart)
        return json
    }

    companion object {
        @Throws(JSONException::class)
        fun from(item: JSONObject): Question {
            // The options array, prompt and seconds are required and throw JSONException when
            // absent; the other fields have defaults.
            val opts = item.getJSONArray("options")
            // seconds is stored as text, so a JSON 20 becomes "20", which payload turns back into
            // 20.
            return Question(
                prompt = item.getString("prompt"),
                options = List(opts.length()) { opts.getString(it) },
                correct = item.optInt("correct", -1),
                seconds = item.get("seconds").toString(),
                explanation = item.optString("explanation"),
                promptHi = item.optionalText("promptHi"),
                optionsHi = item.hindiOptions(opts.length()),
                explanationHi = item.optionalText("explanationHi"),
                segmentStart = item.optionalText("segmentStart"),
            )
        }
    }
}

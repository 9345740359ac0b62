/*
 * Holds a quiz's format, schedule, entry fee, prize list and claim text, with optional Hindi
 * copies of the description and rules. from builds it from a server JSON object and falls back to
 * each constructor default when a key is absent. payload writes the same keys back, with times as
 * Instant.toString text. The display properties combine these fields with the shared txt strings
 * and the rupees formatter.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

/**
 * A getter with no backing field, so quizTermsText is read again on every use of txt rather than
 * stored once.
 */
private val txt get() = quizTermsText

// Formats paise (1/100 rupee) into a comma-grouped Indian rupee string.
fun rupees(paise: Long): String {
    // Formatting works on the magnitude, and the sign is put back in front of the symbol on the
    // return line.
    val value = Math.abs(paise)
    // Whole rupees as a digit string, for example 12345678 paise gives "123456".
    val whole = (value / 100).toString()

    // Indian grouping keeps the last three digits, then groups the rest in pairs from the right:
    // "123456" gives last "456", rest "123" reversed "321", chunks "32","1", joined "32,1",
    // reversed "1,23", result "1,23,456".
    val grouped = if (whole.length <= 3) whole else {
        val last = whole.takeLast(3)

        whole.dropLast(3)
            .reversed()
            .chunked(2)
            .joinToString(",")
            .reversed() + "," + last
    }

    // The paise part is padded to two digits, so 5 shows as ".05", and a zero paise part is
    // dropped, so 10000 gives "₹100".
    val decimal = value % 100

    // A negative amount puts the minus before the symbol, for example -150 gives "-₹1.50".
    return "${if (paise < 0) "-" else ""}₹$grouped${
        if (decimal == 0L) "" else ".${decimal.toString().padStart(2, '0')}"
    }"
}

data class QuizTerms(
    val description: String = "",
    val mode: String = "live",
    val opensAt: Instant? = null,
    val cutoff: Instant? = null,
    val endsAt: Instant? = null,
    val durationMinutes: Int = 0,
    val rules: String = "",
    val eligibility: String = "",
    val feePaise: Long = 0,
    val prizes: List<Long> = emptyList(),
    val claimInstructions: String = "",
    val fulfillmentContact: String = "",
    val descriptionHi: String = "",
    val rulesHi: String = "",
) {
    internal val shownDescription: String get() = inLanguage(description, descriptionHi)
    internal val shownRules: String get() = inLanguage(rules, rulesHi)

    /**
     * Only the exact value "standalone" gives the standalone label; "live", an empty mode or any
     * unknown value all show as live.
     */
    val kind: String
        get() = if (mode == "standalone") {
            txt.kindStandalone
        } else {
            txt.kindLive
        }

    /**
     * Zero paise shows txt.free; any other amount, such as 5000, is passed to rupees unchanged.
     */
    val feeLabel: String get() = if (feePaise == 0L) txt.free else rupees(feePaise)

    /**
     * With org.json, putting a null value removes the key, so unset times are left out and from
     * reads them back as null.
     */
    fun payload(): JSONObject =
        JSONObject()
            .put("mode", mode)
            .put("description", description)
            .put("opensAt", opensAt?.toString())
            .put("cutoff", cutoff?.toString())
            .put("endsAt", endsAt?.toString())
            .put("durationMinutes", durationMinutes)
            .put("rules", rules)
            .put("eligibility", eligibility)
            .put("feePaise", feePaise)
            .put("prizes", JSONArray(prizes))
            .put("claimInstructions", claimInstructions)
            .put("fulfillmentContact", fulfillmentContact)
            .put("descriptionHi", descriptionHi)
            .put("rulesHi", rulesHi)

    companion object {
        fun from(value: JSONObject?): QuizTerms {
            if (value == null) return QuizTerms()
            // A blank value or the literal "null" means the time is not set.
            fun instant(key: String): Instant? = value.optString(key)
                .takeIf { it.isNotBlank() && it != "null" }
                ?.let(::serverInstant)
            // optJSONArray yields null when prizes is missing or is not an array, which leaves an
            // empty prize list.
            val array = value.optJSONArray("prizes")
            // optString's default only covers a missing mode, so ifEmpty also turns a present
            // empty string into "live"; durationMinutes and feePaise fall back to 0 when absent.
            return QuizTerms(
                description = value.optString("description"),
                mode = value.optString("mode", "live").ifEmpty { "live" },
                opensAt = instant("opensAt"),
                cutoff = instant("cutoff"),
                endsAt = instant("endsAt"),
                durationMinutes = value.optInt("durationMinutes"),
                rules = value.optString("rules"),
                eligibility = value.optString("eligibility"),
                feePaise = value.optLong("feePaise"),
                prizes = buildList {
                    for (index in 0 until (array?.length() ?: 0)) {
                        // The loop runs zero times when array is null, so !! is reached only for a
                        // present array; an element that getLong cannot read as a number throws
                        // JSONException out of from.
                        add(array!!.getLong(index))
                    }
                },
                claimInstructions = value.optString("claimInstructions"),
                fulfillmentContact = value.optString("fulfillmentContact"),
                descriptionHi = value.optionalText("descriptionHi"),
                rulesHi = value.optionalText("rulesHi"),
            )
        }
    }
}

/*
 * Builds the deck catalogue from a JSON object holding decks and exams arrays, parsing decks with
 * Deck.from and exams into DeckExam values. bySubject then regroups the parsed decks, keeping list
 * order inside each group.
 */
package app.veldatia.mobile

import org.json.JSONObject

// The deck catalogue: the decks and the exams they name, parsed from JSON.
data class DeckListing(
    val decks: List<Deck>,
    val exams: List<DeckExam>,
) {
    // Decks grouped by subject, in first-seen order. Each group is titled by its
    // shown subject, taken from the first deck with a Hindi subject, else the first deck.
    val bySubject: List<Pair<String, List<Deck>>>
        get() = decks.groupBy { it.subject }.map { (_, group) ->
            (group.firstOrNull { it.subjectHi.isNotBlank() } ?: group[0]).shownSubject to group
        }

    companion object {
        /**
         * Both arrays are required; getJSONArray throws JSONException when either key is missing
         * or not an array.
         */
        fun from(json: JSONObject): DeckListing {
            val decks = json.getJSONArray("decks")
            val exams = json.getJSONArray("exams")
            return DeckListing(
                decks = List(decks.length()) { Deck.from(decks.getJSONObject(it)) },
                exams = List(exams.length()) { i ->
                    exams.getJSONObject(i).let {
                        // slug and label must be present strings, while labelHi is read through
                        // words instead.
                        DeckExam(it.getString("slug"), it.getString("label"), words(it, "labelHi"))
                    }
                },
            )
        }
    }
}

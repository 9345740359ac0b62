/*
 * Holds a student's followed exams, topics and state, and converts them to and from JSON. from
 * reads the follows object inside an answer, and json writes one back with sorted slug arrays, so
 * equal sets always serialize identically.
 */
package app.veldatia.mobile

import org.json.JSONArray
import org.json.JSONObject

/**
 * The student's followed exams and topics and declared state.
 */
data class Followed(
    val exams: Set<String> = emptySet(),
    val topics: Set<String> = emptySet(),
    val state: String? = null,
) {
    /** The follows as a JSON object, with the slugs sorted and a missing state as JSON null. */
    fun json(): JSONObject = JSONObject()
        .put("exams", JSONArray(exams.sorted()))
        .put("topics", JSONArray(topics.sorted()))
        .put("state", state ?: JSONObject.NULL)

    companion object {
        /** The follows block of an answer, or null when it has none. */
        fun from(answer: JSONObject): Followed? {
            // A missing follows key, or one that is not an object, yields null rather than an
            // empty Followed.
            val follows = answer.optJSONObject("follows") ?: return null
            return Followed(
                exams = follows.slugs("exams"),
                topics = follows.slugs("topics"),
                state = follows.text("state"),
            )
        }

        private fun JSONObject.slugs(key: String): Set<String> {
            val array = optJSONArray(key) ?: return emptySet()
            // A missing array yields an empty set, and repeated slugs collapse: ["a", "a", "b"]
            // becomes {a, b}.
            return List(array.length()) { array.getString(it) }.toSet()
        }
    }
}

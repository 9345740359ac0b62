/*
 * Holds one question-bank item with its category, question and version. from builds it from JSON
 * and throws JSONException when a field is missing.
 */
package app.veldatia.mobile

import org.json.JSONObject

/** One bank question. */
data class BankEntry(
    val id: String,
    val categoryId: String,
    val question: Question,
    val version: Int
) {
    companion object {
        fun from(json: JSONObject) = BankEntry(
            id = json.getString("id"),
            categoryId = json.getString("categoryId"),
            question = Question.from(json.getJSONObject("question")),
            version = json.getInt("version")
        )
    }
}

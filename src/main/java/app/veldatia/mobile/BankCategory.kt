/*
 * Holds one question-bank category, its id and name, as the bank JSON gives it. from throws
 * JSONException when either field is missing.
 */
package app.veldatia.mobile

import org.json.JSONObject

/** One bank category. */
data class BankCategory(val id: String, val name: String) {
    companion object {
        fun from(json: JSONObject) = BankCategory(id = json.getString("id"), name = json.getString("name"))
    }
}

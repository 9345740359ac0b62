/*
 * Parses a host's preview JSON into an immutable value whose usage fields are string sets.
 */
package app.veldatia.mobile

import org.json.JSONObject

data class HostPreview(val prompt: String, val promptHi: String, val seconds: Int, val bankId: String, val swap: Int,
    val used: Set<String>, val usedPrompts: Set<String>) {
    companion object {
        // Missing array yields an empty set.
        private fun JSONObject.strings(key: String): Set<String> {
            val array = optJSONArray(key) ?: return emptySet()
            // Duplicate strings collapse into one entry.
            return List(array.length(), array::getString).toSet()
        }
        /**
         * getString and getInt throw a JSONException when prompt or seconds is absent, while a
         * missing swap becomes zero.
         */
        fun from(value: JSONObject) = HostPreview(value.getString("prompt"), value.optionalText("promptHi"), value.getInt("seconds"),
            value.optionalText("bankId"), value.optInt("swap"), value.strings("used"), value.strings("usedPrompts"))
    }
}

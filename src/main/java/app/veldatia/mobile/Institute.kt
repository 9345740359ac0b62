/*
 * Holds an institute's public profile and converts it to and from the server's JSON. `payload`
 * builds the request body from the editable fields, and `from` rebuilds an `Institute` from a
 * response. The defaults let an empty profile exist before any server data is read.
 * `shownNextOpenQuiz` passes the plain and localized titles to `inLanguage` to choose the one to
 * display.
 */
package app.veldatia.mobile

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/** Public institute profile as sent to and read from the server. */
data class Institute(
    val id: String = "",
    val name: String = "",
    val slug: String = "",
    val description: String = "",
    val contactEmail: String = "",
    val timeZone: String = "Asia/Kolkata",
    val published: Boolean = false,
    val address: String = "",
    val competitions: List<String> = emptyList(),
    val socialLinks: Map<String, String> = emptyMap(),
    val photoTag: String = "",
    val version: Int = 0,
    val nextOpenQuiz: String = "",
    val nextOpenEdition: QuizListing? = null,
    /** Localized title of the next open quiz; use [shownNextOpenQuiz] for display. */
    val nextOpenQuizHi: String = "",
) {
    /** The next open quiz title in the current language. */
    internal val shownNextOpenQuiz: String get() = inLanguage(nextOpenQuiz, nextOpenQuizHi)

    /**
     * Sends only the editable fields, so `id`, `photoTag`, `nextOpenQuiz`, `nextOpenEdition` and
     * `nextOpenQuizHi` are never written. The photo is optional and is passed in rather than
     * stored on the object.
     */
    fun payload(photo: ByteArray? = null): JSONObject = JSONObject()
        .put("name", name)
        .put("slug", slug)
        .put("description", description)
        .put("contactEmail", contactEmail)
        .put("timeZone", timeZone)
        .put("published", published)
        .put("address", address)
        .put("competitions", JSONArray(competitions))
        .put("socialLinks", JSONObject(socialLinks))
        .apply {
            // The default `version` of 0 is left out, so a profile that was not read from the
            // server sends no `version` key.
            if (version > 0) put("version", version)
            // `NO_WRAP` keeps the Base64 text on a single line with no line breaks inside the JSON
            // string.
            if (photo != null) put("photo", Base64.encodeToString(photo, Base64.NO_WRAP))
        }

    companion object {
        /**
         * The seven fields read with `getString` or `getBoolean` are required, and a missing one
         * throws `JSONException`. The other fields fall back when absent: `optString` gives an
         * empty string, `optInt` gives 0, and missing arrays or objects give an empty list, an
         * empty map or null.
         */
        fun from(value: JSONObject): Institute = Institute(
            id = value.getString("id"),
            name = value.getString("name"),
            slug = value.getString("slug"),
            description = value.getString("description"),
            contactEmail = value.getString("contactEmail"),
            timeZone = value.getString("timeZone"),
            published = value.getBoolean("published"),
            address = value.optString("address"),
            competitions = value.optJSONArray("competitions")?.let { values ->
                List(values.length(), values::getString)
            }.orEmpty(),
            socialLinks = value.optJSONObject("socialLinks")?.let { values ->
                values.keys().asSequence().associateWith(values::getString)
            }.orEmpty(),
            photoTag = value.optString("photoTag"),
            version = value.optInt("version"),
            nextOpenQuiz = value.optString("nextOpenQuiz"),
            nextOpenEdition = value.optJSONObject("nextOpenEdition")?.let(QuizListing.Companion::from),
            nextOpenQuizHi = value.optionalText("nextOpenQuizHi"),
        )
    }
}

/*
 * Builds a DeckPreview from JSON: the deck, the topics in array order, an optional sample card and
 * a reader count.
 */
package app.veldatia.mobile

import org.json.JSONObject

data class DeckPreview(val deck: Deck, val topics: List<DeckTopic>, val sample: DeckSample?, val readers: Int) {
    companion object {
        /**
         * Throws JSONException when deck or topics is missing, or when a sample is present without
         * front or back; a missing readers field gives 0.
         */
        fun from(json: JSONObject): DeckPreview {
            val topics = json.getJSONArray("topics")
            // Null when sample is absent, so the preview's sample is null too.
            val s = json.optJSONObject("sample")
            return DeckPreview(
                Deck.from(json.getJSONObject("deck")),
                (0 until topics.length()).map { DeckTopic.from(topics.getJSONObject(it)) },
                s?.let {
                    DeckSample(
                        words(it, "prompt"), it.getString("front"), it.getString("back"),
                        words(it, "promptHi"), words(it, "frontHi"), words(it, "backHi")
                    )
                },
                json.optInt("readers")
            )
        }
    }
}

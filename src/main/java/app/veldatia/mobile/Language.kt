/*
 * Two supported languages, each with a tag and its name written in that language; lookups map a
 * tag or the phone's first locale to one.
 */
package app.veldatia.mobile

import java.util.Locale

enum class Language(val tag: String, val ownName: String) {
    English("en", "English"), Hindi("hi", "हिंदी");

    val other get() = if (this == English) Hindi else English

    companion object {
        /**
         * Returns null for a null or unknown tag, such as "fr".
         */
        fun of(tag: String?) = entries.firstOrNull { it.tag == tag }

        // Hindi when the phone's first locale is Hindi, English otherwise.
        fun ofPhone(first: Locale?) = if (first?.language == Hindi.tag) Hindi else English
    }
}

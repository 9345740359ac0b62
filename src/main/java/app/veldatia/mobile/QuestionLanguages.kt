/*
 * Records, as Compose state, which quiz questions the user switched to the other language, and
 * works out each question's language through questionLanguage.
 */
package app.veldatia.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Per-question language overrides, keyed by quiz and question number. */
class QuestionLanguages {
    /**
     * Assigning a whole new set, rather than changing one in place, is what notifies Compose
     * readers.
     */
    private var switched by mutableStateOf(setOf<Pair<String, Int>>())

    /** Effective language for one question. */
    fun of(quiz: String, number: Int, twoVersions: Boolean, chosen: Language = AppLanguage.current): Language {
        val key = quiz to number
        return questionLanguage(key in switched, twoVersions, chosen)
    }

    fun switch(quiz: String, number: Int) {
        val key = quiz to number
        // This toggles the question: a second call for the same quiz and number removes it again.
        switched = if (key in switched) switched - key else switched + key
    }

    fun clear() {
        switched = emptySet()
    }
}

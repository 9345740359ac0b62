/*
 * The app's reading language lives in Compose state and its tag is saved in private
 * SharedPreferences. start must run before screens read current, or they see the English default.
 * choose saves the tag and then updates the state, while use only changes the state for the
 * current process.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The app's reading language, kept where every screen can see it and remembered
 * between launches. The phone's own language is only used when none was chosen.
 */
object AppLanguage {
    private const val STORE = "language"
    private const val KEY = "chosen"

    /** Observable, so switching language redraws whatever is on screen. */
    var current by mutableStateOf(Language.English)
        private set

    /** Loads the stored language, or the phone's own when none is stored. */
    fun start(context: Context) {
        val saved = prefs(context).getString(KEY, null)
        // When nothing is stored, or Language.of returns null for the stored tag, the first locale
        // in the device configuration decides the language.
        current = Language.of(saved) ?: Language.ofPhone(context.resources.configuration.locales[0])
    }

    /** Stores and applies the chosen language. */
    fun choose(context: Context, language: Language) {
        // apply() writes the tag in the background, so current changes at once without waiting for
        // the disk write.
        prefs(context).edit().putString(KEY, language.tag).apply()
        current = language
    }

    /** Switches language without storing it. */
    internal fun use(language: Language) {
        current = language
    }

    /**
     * start and choose both use this file and key, so the tag written by choose is the one start
     * reads on the next launch.
     */
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(STORE, Context.MODE_PRIVATE)
}

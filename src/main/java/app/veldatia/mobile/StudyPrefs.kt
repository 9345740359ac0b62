/*
 * Keeps the learner's StudyChoices and three extra values in a private SharedPreferences file
 * named "study" by default. load rebuilds the choices, with a default for each missing key. save
 * writes all five keys in one edit. The three properties each read or write a single key on every
 * access.
 */
package app.veldatia.mobile

import android.content.Context
import androidx.core.content.edit

/** What the learner has chosen, saved across launches. */
class StudyPrefs(context: Context, name: String = "study") {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * An alerts name that matches no AlertChoice entry falls back to None, as a missing one does;
     * toSet gives the choices their own copy of each set.
     */
    fun load(): StudyChoices = StudyChoices(
        exams = prefs.getStringSet("exams", emptySet())?.toSet() ?: emptySet(),
        topics = prefs.getStringSet("topics", emptySet())?.toSet() ?: emptySet(),
        state = prefs.getString("state", null),
        alerts = prefs.getString("alerts", null)
            ?.let { name -> AlertChoice.entries.firstOrNull { it.name == name } } ?: AlertChoice.None,
        setUp = prefs.getBoolean("setUp", false),
    )

    /**
     * A null state is written as null and read back as null.
     */
    fun save(choices: StudyChoices) = prefs.edit {
        putStringSet("exams", choices.exams)
        putStringSet("topics", choices.topics)
        putString("state", choices.state)
        putString("alerts", choices.alerts.name)
        putBoolean("setUp", choices.setUp)
    }

    /** Whether the learner's follows still have to be sent. */
    var followsUnsent: Boolean
        get() = prefs.getBoolean("followsUnsent", false)
        set(value) = prefs.edit { putBoolean("followsUnsent", value) }

    /** The day of the last daily digest; zero when there has been none. */
    var digestDay: Long
        get() = prefs.getLong("digestDay", 0L)
        set(value) = prefs.edit { putLong("digestDay", value) }

    /** The learner's notification choice; unset until they have made one. */
    var pushChoice: String?
        get() = prefs.getString("pushChoice", null)
        set(value) = prefs.edit { putString("pushChoice", value) }
}

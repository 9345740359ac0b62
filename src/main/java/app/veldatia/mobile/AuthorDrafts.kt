/*
 * Keeps local edit drafts in two private SharedPreferences files: one holds a JSON record per slot
 * key, and the other holds a Base64 photo under the same key. saveProfile and saveQuiz flatten
 * edit state into JSON and hand it to write, which stamps the save time. load followed by
 * readProfile or readQuiz rebuilds that state. Because writes use apply, confirmWrites commits
 * each file, and discard clears both so a photo never outlives its record.
 */
package app.veldatia.mobile

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import org.json.JSONArray
import org.json.JSONObject

/** Local working copies for profiles and quiz drafts. */
class AuthorDrafts(context: Context) {
    private val records = context.getSharedPreferences("author_drafts", Context.MODE_PRIVATE)
    private val photos = context.getSharedPreferences("author_photos", Context.MODE_PRIVATE)

    fun contains(slot: DraftSlot): Boolean = records.contains(slot.key)
    /**
     * Returns null when the slot has no record; stored text that is not valid JSON makes the
     * JSONObject constructor throw.
     */
    fun load(slot: DraftSlot): JSONObject? = records.getString(slot.key, null)?.let(::JSONObject)

    /** Stored quiz drafts of this owner and institute that are neither new nor known to the server, by title. */
    fun detachedQuizzes(owner: String, institute: String, serverIds: Set<String>): List<QuizDraft> =
        records.all.keys.mapNotNull { key ->
            // Slot keys are JSON arrays of owner, institute and record id.
            val parts = JSONArray(key)
            // Index 2 is the record id. The profile record uses the fixed id "profile", and every
            // other id is a quiz.
            val id = parts.getString(2)
            if (parts.getString(0) != owner || parts.getString(1) != institute || id == "profile") {
                return@mapNotNull null
            }
            // A quiz whose id starts with "new-" (for example "new-3") has never been uploaded,
            // and ids in serverIds still exist remotely, so neither counts as detached.
            if (id.startsWith("new-") || id in serverIds) return@mapNotNull null
            records.getString(key, null)?.let { readQuiz(JSONObject(it)).draft }
        }.sortedBy { it.title }

    fun saveProfile(slot: DraftSlot, edits: ProfileEdits): Long {
        val profile = edits.profile
        return write(
            slot,
            profile.payload().put("id", profile.id).put("photoTag", profile.photoTag)
                .put("step", edits.step).put("competition", edits.competition)
                .put("photoChanged", edits.photoChanged)
        )
    }

    fun readProfile(value: JSONObject): ProfileEdits {
        return ProfileEdits(
            profile = Institute.from(value),
            step = value.getInt("step").coerceIn(0, 2),
            competition = value.getString("competition"),
            photoChanged = value.optBoolean("photoChanged", true)
        )
    }

    fun setPhoto(slot: DraftSlot, photo: ByteArray) {
        photos.edit().putString(slot.key, Base64.encodeToString(photo, Base64.NO_WRAP)).apply()
    }

    fun photo(slot: DraftSlot): ByteArray? =
        photos.getString(slot.key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    /** Quiz drafts keep terms and every question. */
    fun saveQuiz(slot: DraftSlot, edits: QuizEdits): Long {
        val draft = edits.draft
        return write(
            slot,
            JSONObject().put("id", draft.id).put("title", draft.title)
                .put("titleHi", draft.titleHi)
                .put("start", draft.start).put("version", draft.version)
                .put("requestKey", draft.requestKey).put("terms", draft.terms.payload())
                .put("question", edits.question)
                .put("termsForm", edits.termsForm?.let(::JSONObject))
                .put("questions", JSONArray(draft.questions.map {
                    // Adds each question's seconds to its payload so Question.from can read it
                    // back in readQuiz.
                    it.payload().put("seconds", it.seconds)
                }))
        )
    }

    fun readQuiz(value: JSONObject): QuizEdits {
        // Missing required fields make getString, getInt or getJSONArray throw JSONException. Only
        // titleHi and termsForm may be absent.
        val questions = value.getJSONArray("questions")
        return QuizEdits(
            draft = QuizDraft(
                id = value.getString("id"),
                title = value.getString("title"),
                start = value.getString("start"),
                questions = List(questions.length()) { Question.from(questions.getJSONObject(it)) },
                version = value.getInt("version"),
                requestKey = value.getString("requestKey"),
                terms = QuizTerms.from(value.getJSONObject("terms")),
                titleHi = value.optionalText("titleHi")
            ),
            question = value.getInt("question"),
            termsForm = value.optJSONObject("termsForm")?.let { form ->
                form.keys().asSequence().associateWith { form.getString(it) }
            }
        )
    }

    fun discard(slot: DraftSlot) {
        records.edit().remove(slot.key).apply()
        // Removes the photo together with the record so no orphan photo stays under the slot key.
        photos.edit().remove(slot.key).apply()
    }

    /**
     * Commits an empty edit to each file and reports whether both succeeded. If the photos commit
     * fails, && skips the records commit.
     */
    fun confirmWrites(): Boolean = photos.edit().commit() && records.edit().commit()

    private fun write(slot: DraftSlot, value: JSONObject): Long {
        val saved = System.currentTimeMillis()
        // put changes value in place and returns it, so the caller's object also gains savedAt.
        val stored = value.put("savedAt", saved)
        records.edit().putString(slot.key, stored.toString()).apply()
        return saved
    }
}

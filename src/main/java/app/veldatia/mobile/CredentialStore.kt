/*
 * Keeps the session token and a request id as one encrypted string in private preferences, next to
 * a plain demo flag and a set of blocked entries. Writes go through save or persist, which join
 * token and id with a newline, encrypt them and commit synchronously. Reads go through decrypted,
 * which splits the payload back apart. All token access takes one lock shared by every instance,
 * so reading, refreshing, saving and finishing a rotation never interleave within the process.
 */
package app.veldatia.mobile

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.security.GeneralSecurityException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Stores the session token and its refresh request id together, encrypted
 * with an AES/GCM key from the Android Keystore.
 * A ciphertext that cannot be authenticated is forgotten.
 */
class CredentialStore(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val alias = "veldatia-session"

    var demo: Boolean
        get() = prefs.getBoolean("demo", false)
        set(value) = prefs.edit().putBoolean("demo", value).apply()

    /**
     * Each block adds both an "id:" and a "name:" entry; repeating a block changes nothing because
     * the set removes duplicates, and unblock clears every entry at once.
     */
    fun blocked() = prefs.getStringSet("blocked", emptySet()).orEmpty()
    fun block(id: String, name: String) = prefs.edit()
        .putStringSet("blocked", blocked() + setOf("id:$id", "name:$name")).apply()
    fun unblock() = prefs.edit().remove("blocked").apply()

    /**
     * Returns the Keystore key stored under alias, or creates an AES key restricted to GCM without
     * padding; a newly created key cannot open older ciphertext, which then fails to authenticate
     * and is cleared.
     */
    private fun key(): SecretKey {
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (store.getKey(alias, null) as? SecretKey)?.let {
            return it
        }
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            .apply {
                init(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build()
                )
            }
            .generateKey()
    }

    /**
     * The stored value is "iv.ciphertext", both parts Base64 without line wrapping, and it is
     * checked against a 128-bit GCM tag.
     */
    private fun decrypted(): String? {
        val stored = prefs.getString("token", null) ?: return null
        return try {
            val (ivText, cipherText) = stored.split('.')
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                key(),
                GCMParameterSpec(128, Base64.decode(ivText, Base64.NO_WRAP))
            )
            String(
                cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)),
                Charsets.UTF_8
            )
        } catch (_: GeneralSecurityException) {
            // Clears the token and the demo flag. It runs inside the caller's lock; Java monitors
            // are re-entrant, so taking rotationLock again here does not deadlock.
            save(null)
            null
        }
    }

    /**
     * Returns only the text before the first newline, so a payload that has a request id appended
     * still yields just the token.
     */
    fun read(): String? = synchronized(rotationLock) { decrypted()?.substringBefore('\n') }

    /** Returns the rotating token with the stable round identifier for retries. */
    fun refreshCredential(): RefreshCredential? = synchronized(rotationLock) {
        val payload = decrypted() ?: return@synchronized null
        val token = payload.substringBefore('\n')
        // For a payload "abc" with no newline this gives "", which leads to the migration below.
        val requestId = payload.substringAfter('\n', "")
        if (requestId.isNotEmpty()) return@synchronized RefreshCredential(token, requestId)
        // A payload without a request id gets a new one, which is stored right away.
        val migrated = RefreshCredential(token, UUID.randomUUID().toString())
        persist(migrated)
        migrated
    }

    fun save(value: String?) {
        synchronized(rotationLock) {
            if (value == null) demo = false
            // Every save creates a new request id, so any RefreshCredential handed out earlier no
            // longer matches the stored one.
            persist(value?.let { RefreshCredential(it, UUID.randomUUID().toString()) })
        }
    }

    /**
     * Replaces a server-rotated credential only if this request is still the
     * current generation. Also returns true when the stored token already
     * equals the new one.
     */
    fun finishRotation(previous: RefreshCredential, next: String?): Boolean = synchronized(rotationLock) {
        // A save between a caller's refreshCredential and this call changes the stored request id,
        // so previous no longer matches. That caller then writes nothing and gets true only if the
        // stored token already equals next. If previous matches and next is null, the token and
        // demo flag are cleared.
        val current = refreshCredential()
        when {
            current == previous -> {
                save(next)
                true
            }
            next != null && current?.token == next -> {
                true
            }
            else -> false
        }
    }

    private fun persist(credential: RefreshCredential?) {
        val payload = credential?.let { "${it.token}\n${it.requestId}" }
        val encoded = payload?.let {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // In encrypt mode the cipher makes a fresh IV; it is read back from cipher.iv and
            // stored before the dot so decryption can use it.
            cipher.init(Cipher.ENCRYPT_MODE, key())
            val encrypted = cipher.doFinal(it.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(cipher.iv, Base64.NO_WRAP) +
                "." +
                Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }
        // Commit synchronously and fail if the write does not succeed.
        if (!prefs.edit().putString("token", encoded).commit()) {
            throw IllegalStateException("Could not save your device session.")
        }
    }

    private companion object {
        /**
         * Lives in the companion so that separate CredentialStore instances, which share the same
         * "session" preferences, still serialize on one lock.
         */
        val rotationLock = Any()
    }
}

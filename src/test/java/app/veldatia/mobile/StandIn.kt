/*
 * Starts the stand-in server (stubs/) in-process for the tests, on a free port on 127.0.0.1, and
 * points the app's origin setting (the veldatia.origin system property, read by serverOrigin) at
 * it. One server serves every test of a Robolectric sandbox; its state carries over from test to
 * test, so tests sign in under their own phone numbers or emails. It also installs the stand-in
 * Android Keystore that CredentialStore needs (Robolectric has none).
 */
package app.veldatia.mobile

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import app.veldatia.standin.AndroidKeyStoreStandIn
import app.veldatia.standin.StandInServer
import kotlinx.coroutines.runBlocking

object StandIn {
    /** The running server, for tests that set up or look at its state. */
    val server: StandInServer by lazy { StandInServer() }
    private val origin: String by lazy { server.start() }

    /** Starts the server on first use and points the app at it; returns its origin. Call it before each test. */
    fun start(): String = origin.also {
        System.setProperty("veldatia.origin", it)
        AndroidKeyStoreStandIn.install()
    }

    /** The last sign-in code the server logged for [identity] (a phone number as sent, or an email). */
    fun code(identity: String): String =
        requireNotNull(server.accounts.loggedCode(identity)) { "No sign-in code was logged for $identity" }

    /** Signs [catalog] in as [identity] (a phone number) the way the app does, with the logged code. */
    fun signIn(catalog: Catalog, identity: String) = runBlocking {
        catalog.verify(catalog.sendCode(identity), code(identity))
    }

    /**
     * A Catalog signed in as [identity] with a session of its own, apart from the app's: a second
     * user (a player beside a host) in the same test.
     */
    fun user(identity: String): Catalog {
        val context = object : ContextWrapper(ApplicationProvider.getApplicationContext<Context>()) {
            override fun getSharedPreferences(name: String, mode: Int) = super.getSharedPreferences("$name-$identity", mode)
        }
        return Catalog(CredentialStore(context)).also { signIn(it, identity) }
    }
}

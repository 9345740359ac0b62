/*
 * Starts the stand-in server (stubs/) in-process for the tests, on a free port on 127.0.0.1, and
 * points the app's origin setting (the veldatia.origin system property, read by serverOrigin) at
 * it. One server serves every test of a Robolectric sandbox; its state carries over from test to
 * test, so tests sign in under their own phone numbers or emails. It also installs the stand-in
 * Android Keystore that CredentialStore needs (Robolectric has none).
 */
package app.veldatia.mobile

import app.veldatia.standin.AndroidKeyStoreStandIn
import app.veldatia.standin.StandInServer

object StandIn {
    /** The running server, for tests that set up or look at its state. */
    val server: StandInServer by lazy { StandInServer() }
    private val origin: String by lazy { server.start() }

    /** Starts the server on first use and points the app at it; returns its origin. Call it before each test. */
    fun start(): String = origin.also {
        System.setProperty("veldatia.origin", it)
        AndroidKeyStoreStandIn.install()
    }

    /** Like start(), with the server's state back to the seed's (every account and session is forgotten). */
    fun fresh(): String = start().also { server.reset() }

    /** The last sign-in code the server logged for [identity] (a phone number as sent, or an email). */
    fun code(identity: String): String =
        requireNotNull(server.accounts.loggedCode(identity)) { "No sign-in code was logged for $identity" }
}

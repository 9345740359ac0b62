/*
 * Calls the app's server clients (Catalog, CatalogDecks, CatalogReader, NewsHttp) straight against
 * StandIn's server, with no screens in between. Each test signs in through StandIn with its own
 * phone number and shares one CredentialStore, so it can check the session rules behind every
 * call. Those rules are: refreshing a token, ending a session when a refresh is rejected, carrying
 * the server's message on a failure, and using the demo origin. The last test has a host's client
 * issue a quiz command while this client listens on the room's event stream.
 */
package app.veldatia.mobile

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's server clients against the stand-in server, and the session rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    private lateinit var vault: CredentialStore
    private lateinit var catalog: Catalog

    @Before
    fun start() {
        StandIn.start()
        vault = CredentialStore(ApplicationProvider.getApplicationContext())
        catalog = Catalog(vault)
    }

    /**
     * Runs [call] and returns the ApiFailure it throws. A call that succeeds fails the test.
     */
    private suspend fun failure(call: suspend () -> Unit): ApiFailure {
        try {
            call()
        } catch (failure: ApiFailure) {
            return failure
        }
        fail("expected an ApiFailure")
        // fail() always throws, but it is declared to return nothing, so this throw gives the
        // compiler an ending of type Nothing.
        throw AssertionError()
    }

    @Test
    fun signInFollowAnInstituteAndReadItBack() = runBlocking {
        StandIn.signIn(catalog, "+919811100001")
        val institute = catalog.directory("patna").single()
        catalog.follow(institute, true)
        assertEquals(listOf(institute.id), catalog.account()!!.following.map { it.id })

        val decks = CatalogDecks(catalog)
        val deck = decks.listing("", "banking").decks.single()
        decks.add(deck.id)
        assertEquals(listOf(deck.id), decks.mine().decks.map { it.deck.id })
        val reader = CatalogReader(catalog)
        reader.keepFollows(Followed(exams = setOf("upsc")))
        assertEquals(setOf("upsc"), reader.follows()!!.exams)
        assertTrue(NewsHttp().sync(0).cards.isNotEmpty())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedOnceAndTheRotatedTokenKept() = runBlocking {
        StandIn.signIn(catalog, "+919811100002")
        // The server treats the stored access token as expired, so the next account(false) has to
        // refresh before it can answer.
        StandIn.server.accounts.expireAccess()
        assertEquals("+919811100002", catalog.account(false)!!.email)
        // The second refresh only works with the refresh token the first one stored.
        StandIn.server.accounts.expireAccess()
        assertEquals("+919811100002", catalog.account(false)!!.email)
    }

    @Test
    fun aRejectedRefreshEndsTheSession() = runBlocking {
        StandIn.signIn(catalog, "+919811100003")
        // Swaps the stored refresh token for one the server never issued, so the refresh after the
        // expiry is refused.
        vault.save("r-unknown")
        StandIn.server.accounts.expireAccess()
        assertEquals(401, failure { catalog.account() }.status)
        // The 401 leaves the client signed out: the failed refresh has cleared the session, not
        // just this one call.
        assertFalse(catalog.signedIn())
    }

    @Test
    fun aFailureCarriesTheServersMessage() = runBlocking {
        val challenge = catalog.sendCode("+919811100004")
        val failure = failure { catalog.verify(challenge, "not-the-code") }
        assertEquals(400, failure.status)
        assertEquals("That code is not right.", failure.message)
    }

    @Test
    fun demoNumbersSignInAtTheDemoOrigin() = runBlocking {
        StandIn.signIn(catalog, "+12025550146")
        assertTrue(vault.demo)
        // StandIn's log marks where the code for this number went, and it has to be the demo
        // origin.
        assertTrue(StandIn.server.log.last { "+12025550146" in it }.startsWith("demo: "))
        assertEquals("+12025550146", catalog.account(false)!!.email)
        catalog.signOut()
        // Signing out clears the demo flag as well, so the next sign-in starts at the usual origin
        // again.
        assertFalse(vault.demo)
    }

    @Test
    fun aHostsCommandReachesThePlayersEventStream() = runBlocking {
        StandIn.signIn(catalog, "+919811100005")
        // A second client, signed in as the host number, owns a published institute to hold the
        // quiz.
        val host = StandIn.user("+919800000001")
        val institute = host.account()!!.managed.first { it.published }
        val question = Question(prompt = "Two and two?", options = listOf("4", "5"), correct = 0)
        val draft = host.saveQuiz(institute, QuizDraft(title = "Stream check", start = "2030-01-01 10:00", questions = listOf(question)))
        val id = JSONObject(host.publishQuiz(draft)).getString("id")
        val revision = host.room(id).revision
        // Listens on IO with a 20 s limit for the first cue the room's stream sends.
        val cue = async(Dispatchers.IO) { withTimeout(20_000) { catalog.cues(id).first() } }
        // Gives the listener time to connect before the command, so the cue is not sent while
        // nobody is listening.
        delay(500)
        host.command(id, HostCue("start"), revision)
        // The start command moves the room's revision on by one, and that new revision is what the
        // player's stream carries.
        assertEquals(revision + 1, cue.await())
        assertEquals("open", catalog.room(id).phase)
    }
}

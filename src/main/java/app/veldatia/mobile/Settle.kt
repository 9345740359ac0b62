/*
 * Runs a store action and refreshes the shelf before calling the success callback. Failures are
 * put into settingsProblem, and [problem] supplies the text for I/O errors.
 */
package app.veldatia.mobile

import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Run a save or an erase, refresh the shelf and then run [after]; the saving flag is cleared
 * afterwards whatever happens inside.
 */
private suspend fun settle(work: suspend () -> Unit, d: Decks, after: () -> Unit, problem: () -> String) {
    try {
        work()
        d.takeShelf()
        after()
    } catch (e: CancellationException) {
        throw e
    } catch (e: ApiFailure) {
        // An unauthorized reply asks the user to sign in again; other failures show their message.
        d.settingsProblem = if (e.status == 401) txt.signInAgain else e.message
    } catch (e: IOException) {
        d.settingsProblem = problem()
    } finally {
        d.saving = false
    }
}

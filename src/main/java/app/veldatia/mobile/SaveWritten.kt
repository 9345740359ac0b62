/*
 * Saves a card through the store, editing when an id is given and writing a new card otherwise. It
 * then reloads the shelf and updates the session or the open deck. Failures are turned into one
 * message, chosen by status and exception type.
 */
package app.veldatia.mobile

import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Save a card shown in the editor, refresh the shelf, then carry the display to match.
 *
 * An edited card replaces its copy in the review queue; a new card opens the deck it was saved
 * to. On failure the matching draft gets the problem to show.
 */
private suspend fun saveWritten(editing: String?, d: Decks, written: CardDraft, front: String, back: String) {
    // The problem stays null only when both the save and takeShelf succeed, so a failed shelf
    // reload is reported as a failed save.
    val problem =
        try {
            if (editing != null) {
                d.store.edit(written.deckId, editing, front, back, written.note.trim())
            } else {
                d.store.write(written.deckId, front, back, written.note.trim(), written.topicId)
            }
            d.takeShelf()
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiFailure) {
            if (e.status == 401) txt.signInAgain else e.message ?: txt.cardNotSaved
        } catch (e: IOException) {
            txt.cardNotSavedOffline
        } catch (e: Exception) {
            txt.cardNotSavedTryAgain
        }
    if (problem == null) {
        if (editing != null) {
            // This is read after takeShelf, so queue entries with this id take the refreshed card.
            // If none is held, the entries stay as they were.
            val card = d.heldCard(editing)
            d.session =
                d.session?.let { s ->
                    s.copy(
                        queue =
                            s.queue.map { sc ->
                                if (sc.card.id == editing && card != null) sc.copy(card = card) else sc
                            },
                    )
                }
        } else {
            d.deckId = written.deckId
        }
        d.leave()
    } else if (d.cardDraft?.deckId == written.deckId && d.cardDraft?.editing == editing) {
        d.cardDraft = d.cardDraft?.copy(saving = false, problem = problem)
    }
}

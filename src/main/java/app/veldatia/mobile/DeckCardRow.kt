package app.veldatia.mobile

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// ----- Entities --------------------------------------------------------------

// One card. prompt/front/back/detail/note hold the main wording, the ...Hi
// fields the same text in the second language. mine = the user's own card.
@Entity(tableName = "deck_cards", indices = [Index("deckId")])
data class DeckCardRow(
    @PrimaryKey val id: String,
    val deckId: String,
    val topicId: String,
    val prompt: String,
    val front: String,
    val back: String,
    val detail: String,
    val note: String,
    val position: Int,
    val mine: Boolean = false,
    val source: String = "",
    val newsId: String? = null,
    val madeAt: Long? = null,
    val promptHi: String = "",
    val frontHi: String = "",
    val backHi: String = "",
    val detailHi: String = "",
    val noteHi: String = "",
)

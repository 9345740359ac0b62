/*
 * Flow collector for one room id: each emitted value, possibly null, is checked against the
 * model's current room before any sync.
 */
package app.veldatia.mobile

import kotlinx.coroutines.flow.FlowCollector

internal class DirectoryModelWatchLiveCollector(
    private val model: DirectoryModel,
    private val id: String,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Resync only when there is no room yet or the update needs a fresh snapshot.
        val room = model.room
        if (room == null || room.needsSnapshot(value)) model.syncRoom(id)
    }
}

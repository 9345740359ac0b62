/*
 * Wraps the catalog's room lookup as a suspending function from slot to room.
 */
package app.veldatia.mobile

internal class DirectoryModelRoomRef(private val catalog: Catalog) : suspend (String) -> LiveRoom {
    override suspend fun invoke(slot: String): LiveRoom = catalog.room(slot)
}

/*
 * Wraps the catalog's room lookup as a suspending function from room id to room.
 */
package app.veldatia.mobile

internal class DirectoryModelRoomRef(private val catalog: Catalog) : suspend (String) -> LiveRoom {
    override suspend fun invoke(id: String): LiveRoom = catalog.room(id)
}

/*
 * Holds one sync snapshot. id defaults to 1, so instances built without an id all share it.
 */
package app.veldatia.mobile

data class SyncState(
    val id: Int = 1,
    val revision: Long,
    val savedAt: Long,
    val nextUpdateAt: Long?,
)

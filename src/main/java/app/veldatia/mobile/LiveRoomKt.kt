@file:JvmName("LiveRoomKt")

package app.veldatia.mobile

import org.json.JSONObject

/** `null` for the JSON `null`/absent marker — `optInt` maps both to 0. */
internal fun JSONObject.optionalInt(name: String): Int? = if (isNull(name)) null else getInt(name)

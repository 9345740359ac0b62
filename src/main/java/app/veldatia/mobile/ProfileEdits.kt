/*
 * Pairs an Institute profile with edit step, competition and photoChanged flag.
 */
package app.veldatia.mobile

data class ProfileEdits(
    val profile: Institute,
    val step: Int,
    val competition: String,
    val photoChanged: Boolean = false,
)

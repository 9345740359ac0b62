/*
 * Holds one tag: its kind, slug, label, ordering position and a labelHi that defaults when
 * omitted.
 */
package app.veldatia.mobile

data class TagRow(
    val kind: String,
    val slug: String,
    val label: String,
    val position: Int,
    val labelHi: String = "",
)

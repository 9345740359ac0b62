/*
 * Binds left, u and top once, so drawing code can turn each point into an Offset by passing only x
 * and y to topicArtP.
 */
package app.veldatia.mobile

import androidx.compose.ui.geometry.Offset

/* Maps (x, y) to an Offset for TopicArt's drawing. */
internal class TopicArtOffset(
    private val left: Float,
    private val u: Float,
    private val top: Float,
) : (Float, Float) -> Offset {
    override fun invoke(
        x: Float,
        y: Float,
    ): Offset = topicArtP(left, u, top, x, y)
}

/** The point ([x], [y]) of a drawing laid out in units of [u] from ([left], [top]). */
internal fun topicArtP(left: Float, u: Float, top: Float, x: Float, y: Float): Offset = Offset(left + x * u, top + y * u)

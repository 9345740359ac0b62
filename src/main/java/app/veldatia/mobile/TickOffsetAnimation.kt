/*
 * Restarts a short tick offset animation that jumps to 1.5 and then eases back to 0 over 160 ms.
 */
package app.veldatia.mobile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateTickOffset(tickOffset: Animatable<Float, AnimationVector1D>) {
    // The snap sets the start point, and the call suspends until the offset reaches 0.
    tickOffset.snapTo(1.5f)
    tickOffset.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 160, easing = FastOutSlowInEasing),
    )
}

/*
 * Returned from a resume-pause lifecycle effect so Compose has a pause-or-dispose step to call
 * when the effect pauses or leaves, and that step does nothing.
 */
package app.veldatia.mobile

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class StudyTabPauseOrDispose(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to undo on pause or dispose.
    }
}

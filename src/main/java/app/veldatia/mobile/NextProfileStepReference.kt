/*
 * Wraps a receiver as a zero-argument function that advances DirectoryModel's profile step when
 * invoked.
 */
package app.veldatia.mobile

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to DirectoryModel.nextProfileStep on the given receiver.
internal class NextProfileStepReference(receiver: Any?) : FunctionReferenceImpl(0, receiver, DirectoryModel::class.java, "nextProfileStep", "nextProfileStep()V", 0), Function0<Any?> {
    /**
     * A receiver that is null or not a DirectoryModel fails this cast with an exception.
     */
    fun nextStep() = (this.receiver as DirectoryModel).nextProfileStep()
    override fun invoke() = nextStep()
}

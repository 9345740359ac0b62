/*
 * Wraps BankDialog's back step as a zero-argument function object that holds the request, the
 * dismiss callback and the bank and page state, so each call runs back with those same values.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState

/** Reference to BankDialog's local back handler. */
private class BankBackReference(
    private val request: BankRequest,
    private val dismiss: () -> Unit,
    private val bank: MutableState<QuestionBank?>,
    private val page: MutableState<BankPage>,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    0,
    kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
    "back",
    "BankDialog\$back(Lapp/veldatia/mobile/BankRequest;Lkotlin/jvm/functions/Function0;" +
        "Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0,
), kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // All four inputs are fixed when the object is built; nothing changes between calls.
        back(request, dismiss, bank, page)
    }
}

/*
 * Wraps BankDialog's edit step as a one-argument function object that takes a BankEntry. Nine
 * editor state holders plus the request are captured when the object is built, and every call
 * hands them, together with the chosen entry, to edit. Because the state holders are shared and
 * not copied, edit's writes to them show up in the dialog.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Reference to BankDialog's local edit handler. */
private class BankEditReference(
    private val question: MutableState<Question>,
    private val seed: MutableState<String>,
    private val editId: MutableState<String?>,
    private val editVersion: MutableIntState,
    private val categoryId: MutableState<String>,
    private val destination: MutableState<String>,
    private val reviewing: MutableState<Boolean>,
    private val conflict: MutableState<Boolean>,
    private val request: BankRequest,
    private val page: MutableState<BankPage>,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    1,
    kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
    "edit",
    "BankDialog\$edit(Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;" +
        "Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableIntState;" +
        "Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;" +
        "Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;" +
        "Lapp/veldatia/mobile/BankRequest;Landroidx/compose/runtime/MutableState;" +
        "Lapp/veldatia/mobile/BankEntry;)V",
    0,
), kotlin.jvm.functions.Function1<BankEntry, kotlin.Unit> {
    /**
     * The entry is the only input that changes per call; everything else comes from the captured
     * fields.
     */
    override fun invoke(entry: BankEntry) {
        // The arguments follow the parameter order in the signature string, with the entry last.
        edit(
            question, seed, editId, editVersion, categoryId, destination, reviewing,
            conflict, request, page, entry,
        )
    }
}

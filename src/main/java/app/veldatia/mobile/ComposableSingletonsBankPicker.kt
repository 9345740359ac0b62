/*
 * Keeps the bank picker's texts as composable lambdas created once and reused at every call site.
 * Each receiver type decides where a lambda fits: button content, a plain slot, or a lazy list
 * item.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsBankPicker {
    val closeLabel: @Composable (RowScope.() -> Unit) = {
        Text(BankText.close)
    }

    val allLabel: @Composable () -> Unit = {
        Text(BankText.all)
    }

    val noMatchNote: @Composable (LazyItemScope.() -> Unit) = {
        BankNote(BankText.noMatch)
    }
}

/*
 * Loads the bank and, only once the suspending load returns, turns on review mode.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState

private suspend fun bankLoadAndReview(catalog: Catalog, institute: Institute, bank: MutableState<app.veldatia.mobile.QuestionBank?>, page: MutableState<app.veldatia.mobile.BankPage>, categoryId: MutableState<String>, request: BankRequest, reviewing: MutableState<Boolean>) {
    load(catalog, institute, bank, page, categoryId, request)
    // If load throws, this line is skipped and reviewing keeps its old value.
    reviewing.value = true
}

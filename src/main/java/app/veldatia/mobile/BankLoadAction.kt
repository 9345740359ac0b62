/*
 * Runs load for the bank dialog with the given catalog, institute and state holders, and adds no
 * step of its own.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState

private suspend fun bankLoadAction(catalog: Catalog, institute: Institute, bank: MutableState<app.veldatia.mobile.QuestionBank?>, page: MutableState<app.veldatia.mobile.BankPage>, categoryId: MutableState<String>, request: BankRequest) {
    load(catalog, institute, bank, page, categoryId, request)
}

/*
 * Suspending wrapper that passes every argument unchanged to bankDialogLoad, including the
 * nullable catalog and institute and the three mutable states.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState

internal suspend fun loadBankDialog(
  catalog: Catalog?,
  institute: Institute?,
  bank: MutableState<QuestionBank?>,
  page: MutableState<BankPage?>,
  categoryId: MutableState<String?>,
  request: BankRequest,
) {
  bankDialogLoad(catalog, institute, bank, page, categoryId, request)
}

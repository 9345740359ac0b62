/*
 * Creates a category in the catalog, merges it into the in-memory bank, selects it and opens the
 * questions page.
 */
package app.veldatia.mobile

import androidx.compose.runtime.MutableState
import java.util.Locale

private suspend fun bankCategoryAdd(catalog: Catalog, institute: Institute, name: String, data: app.veldatia.mobile.QuestionBank, bank: MutableState<app.veldatia.mobile.QuestionBank?>, categoryId: MutableState<String>, request: BankRequest, page: MutableState<app.veldatia.mobile.BankPage>) {
    // If this call throws, the bank, the selection and the page all stay unchanged.
    val category = catalog.createBankCategory(institute.id, name)
    // Replace any category with the same id and keep the list ordered by name.
    bank.value = data.copy(
        categories = (data.categories.filter { it.id != category.id } + category)
            .sortedBy { it.name.lowercase(Locale.ROOT) },
    )
    // The id is taken from the created category, so it matches the entry just added to the list.
    categoryId.value = category.id
    navigate(request, { page.value = it }, BankPage.Questions)
}

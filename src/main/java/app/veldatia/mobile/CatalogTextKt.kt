@file:JvmName("CatalogTextKt")

package app.veldatia.mobile

/** The English or Hindi wording, as chosen by [worded]. */
val catalogText: CatalogText get() = worded(CatalogEnglish, CatalogHindi)

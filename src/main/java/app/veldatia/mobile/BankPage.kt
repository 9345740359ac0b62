/*
 * Names the four pages of the bank screen.
 */
package app.veldatia.mobile

internal enum class BankPage { Categories, NewCategory, Questions, NewQuestion }

/*
 * Names the four pages of the bank screen, private to this file.
 */
package app.veldatia.mobile

private enum class BankPage { Categories, NewCategory, Questions, NewQuestion }

/*
 * Lists the three modes in which the question bank can be opened.
 */
package app.veldatia.mobile

enum class BankMode { Manage, Import, Save }

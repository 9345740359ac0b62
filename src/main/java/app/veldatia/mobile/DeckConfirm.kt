/*
 * Names which destructive action the shared confirmation dialog is for.
 */
package app.veldatia.mobile

// What the destructive dialog is confirming — one dialog serves both.
enum class DeckConfirm {
    StartAgain, Remove
}

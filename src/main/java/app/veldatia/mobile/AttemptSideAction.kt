/*
 * Bundles a label, an enabled flag and a click handler for one button.
 */
package app.veldatia.mobile

internal class AttemptSideAction(val label: String, val enabled: Boolean, val onClick: () -> Unit)

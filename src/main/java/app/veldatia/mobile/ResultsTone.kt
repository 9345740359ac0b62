/*
 * The tones a results row is drawn in: the top winner, another award, the viewer's own entry, an
 * excluded entry, and every other row.
 */
package app.veldatia.mobile

internal enum class ResultsTone {
    Top,
    Award,
    Own,
    Excluded,
    Plain;
}

/*
 * Declares five file-private tone values, so nothing outside this file can use them.
 */
package app.veldatia.mobile

private enum class ResultsTone {
    Top,
    Award,
    Own,
    Excluded,
    Plain;
}

/*
 * Resolves editorial copy again on each read by passing both language objects to worded.
 */
package app.veldatia.mobile

val editorialText: EditorialText
    get() = worded(EditorialEnglish, EditorialHindi)

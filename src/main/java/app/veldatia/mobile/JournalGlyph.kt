/*
 * Closed set of glyph names; reordering the entries changes their ordinal values.
 */
package app.veldatia.mobile

enum class JournalGlyph { Arrow, Forward, Back, User, Search, Calendar, Compass, Bookmark, Ticket, Desk, Book, Bell }

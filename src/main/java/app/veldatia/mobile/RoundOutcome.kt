/*
 * Names each way a card could be answered in a round; label chooses between the English and Hindi
 * names each time it is read.
 */
package app.veldatia.mobile

/** How a card was answered in a round, named in English and Hindi. */
enum class RoundOutcome(val english: String, val hindi: String) {

    Correct("Correct", "सही"),

    Incorrect("Incorrect", "गलत"),

    Missed("Missed", "छूटे"),
    ;

    /** The outcome's name in the app language at the moment it is read. */
    val label: String get() = worded(english, hindi)
}

/*
 * Each alert choice maps to a label and a detail text through when expressions over the three
 * cases.
 */
package app.veldatia.mobile

/** Screen text in the app's current language. */
private val txt: NewsText get() = newsText

/**
 * How the reader wants to be alerted, with a localized label and detail for each choice.
 */
enum class AlertChoice {
    Digest,
    EveryUpdate,
    None;

    /**
     * Custom getters with no backing field run the when on every read, so each read fetches
     * whichever text txt holds at that moment.
     */
    val label: String
        get() = when (this) {
            Digest -> txt.alertDigest
            EveryUpdate -> txt.alertEveryUpdate
            None -> txt.alertNone
        }

    val detail: String
        get() = when (this) {
            Digest -> txt.alertDigestDetail
            EveryUpdate -> txt.alertEveryUpdateDetail
            None -> txt.alertNoneDetail
        }
}

/*
 * Holds a refresh token together with a request id.
 */
package app.veldatia.mobile

data class RefreshCredential(
    val token: String,
    val requestId: String,
)

package app.veldatia.mobile

import java.io.IOException

/**
 * A failure that arrived as a server response, so its [status] can be
 * acted on. Plain [java.io.IOException]s carry no status.
 */
class ApiFailure(val status: Int, message: String) : IOException(message)

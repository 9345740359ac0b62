/*
 * The one setting for the origin of the app's server calls (Catalog's and NewsHttp's): the start
 * and the tests point it at the stand-in server on this machine.
 */
package app.veldatia.mobile

/**
 * The veldatia.origin system property where the start or a test sets it, else [given], the origin
 * the caller has built in.
 */
fun serverOrigin(given: String): String = System.getProperty("veldatia.origin") ?: given

/*
 * A login failure that holds an error envelope and a list of providers; its message is the error's
 * name.
 */
package app.repository

class LoginFailedException(val error: ErrorEnvelope, val providers: List<String>) : Exception(error.name)

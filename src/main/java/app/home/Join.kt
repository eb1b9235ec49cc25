/*
 * Holds a join code and leaves SignInChecker's isReady unoverridden.
 */
package app.home

data class Join(val code: String) : SignInChecker

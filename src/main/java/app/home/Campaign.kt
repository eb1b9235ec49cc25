/*
 * Holds a single id string and leaves SignInChecker's isReady unoverridden.
 */
package app.home

data class Campaign(val id: String) : SignInChecker

/*
 * Exposes Pattern.quote as a function value, so a string can be matched literally inside a regex.
 */
package app.repository

import java.util.regex.Pattern

val QUOTE: (String) -> String = Pattern::quote

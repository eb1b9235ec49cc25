package app.auth

/** A country of the dial-code picker: ISO code, flag and dial code (digits, no plus). */
data class Country(val code: String, val flag: String, val dialCode: String)

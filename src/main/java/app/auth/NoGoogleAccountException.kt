package app.auth

/** The device has no Google account to offer for sign-in. */
class NoGoogleAccountException : Exception()

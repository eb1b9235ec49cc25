package app.auth2

/** Set once CrewApp has installed the account settings sheet and its collectors in this process. */
object AccountSettings {
    @Volatile
    var installed = false
}

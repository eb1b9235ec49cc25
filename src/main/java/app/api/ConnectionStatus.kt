package app.api

/** Whether the backend could be reached on the last try. */
enum class ConnectionStatus {
    ONLINE,
    OFFLINE,
}

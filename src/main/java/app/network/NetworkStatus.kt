package app.network

/** Whether the device reaches the network. */
enum class NetworkStatus { ONLINE, OFFLINE }

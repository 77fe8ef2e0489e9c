package config

/** The distribution channel the app reports with its events. */
object ChannelManager {
    var channel: String = "official"
}

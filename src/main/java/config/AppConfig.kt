package config

/** The app's configuration; the news countdown's setup takes it, and reads nothing from it yet. */
object AppConfig

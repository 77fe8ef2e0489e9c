package entity

/** A screen's title bar: its title, a string resource. */
class TitleBarConfig(val titleRes: Int)

package util

/** The shop's name for the app's colour lookup. */
typealias ColorHelper = ext.ColorUtils

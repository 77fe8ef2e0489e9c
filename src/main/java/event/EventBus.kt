package event

/** The shop's bus under the name its feed uses. */
typealias EventBus = eventbus.EventBusUtils

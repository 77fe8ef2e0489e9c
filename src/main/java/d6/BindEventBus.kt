package d6

typealias BindEventBus = annotations.BindEventBus

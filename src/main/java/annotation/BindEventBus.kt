package annotation

typealias BindEventBus = annotations.BindEventBus

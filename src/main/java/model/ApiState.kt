package model

/** A request's state, for observers. */
class ApiState<T>

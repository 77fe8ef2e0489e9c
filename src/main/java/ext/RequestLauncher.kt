package ext

/** The shop's request runner (request.Requests) under the name its profit page uses. */
typealias RequestLauncher = request.Requests

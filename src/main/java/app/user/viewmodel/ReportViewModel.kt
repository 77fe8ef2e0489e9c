package app.user.viewmodel

typealias ReportViewModel = SearchSortViewModel

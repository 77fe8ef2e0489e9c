package kt.common

import androidx.lifecycle.ViewModel

/** A page's own view model, kept for the page's lifetime. */
open class PageViewModel : ViewModel()

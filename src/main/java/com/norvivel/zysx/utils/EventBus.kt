package com.norvivel.zysx.utils

import com.norvivel.zysx.bean.EventBean

/** The app's event bus: receivers get each EventBean in handleEvent(EventBean). */
object EventBus : Bus<EventBean>(EventBean::class.java)

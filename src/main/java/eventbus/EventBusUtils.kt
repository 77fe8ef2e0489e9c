package eventbus

import com.norvivel.zysx.utils.Bus
import model.EventBean

/** The shop's event bus, apart from the app's: receivers get each EventBean in handleEvent(EventBean). */
object EventBusUtils : Bus<EventBean<*>>(EventBean::class.java)

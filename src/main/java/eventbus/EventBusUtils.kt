package eventbus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import model.EventBean

/**
 * The shop's event bus, apart from the app's: a registered receiver gets every posted EventBean in
 * its handleEvent(EventBean), on the main thread.
 */
object EventBusUtils {

    private val receivers = CopyOnWriteArrayList<Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(receiver: Any) {
        if (!receivers.contains(receiver)) receivers.add(receiver)
    }

    fun unregister(receiver: Any) {
        receivers.remove(receiver)
    }

    fun post(event: EventBean<*>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(event) }
            return
        }
        for (receiver in receivers) {
            receiver.javaClass.getMethod("handleEvent", EventBean::class.java).invoke(receiver, event)
        }
    }
}

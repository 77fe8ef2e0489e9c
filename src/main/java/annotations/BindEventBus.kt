package annotations

/** Marks a shop screen that receives the shop's bus events in handleEvent. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindEventBus

package event

/** Marks a screen that receives the app's EventBus events in handleEvent. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindEventBus

package android.support.v4.app;

/** Seen by arouter-compiler under kapt only: its RouteProcessor looks this type up by name. */
public class Fragment {
}

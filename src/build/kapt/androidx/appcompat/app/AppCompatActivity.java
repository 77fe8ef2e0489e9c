package androidx.appcompat.app;

/**
 * Seen by arouter-compiler under kapt only, which does not put the unpacked AARs on its class path:
 * its RouteProcessor accepts a @Route class only when it can see that it is an Activity.
 */
public class AppCompatActivity extends android.app.Activity {
}

/*
 * Robolectric sends each ClassUtils.getFileNameByPackageName call to the companion function, which
 * turns the package into a resource path and collects class names from every matching directory.
 */
package harness

import android.content.Context
import com.alibaba.android.arouter.utils.ClassUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Plays the host for ARouter.init: on a device ARouter finds its route tables by scanning the
 * APK's dex files, which Robolectric has not got. This lists the same classes from the class path.
 */
@Implements(ClassUtils::class)
class ShadowClassUtils {
    companion object {
        /**
         * Jar URLs are skipped and subfolders are not entered, so only classes directly in the
         * package on disk appear, nested ones like A$B included. A class found in two folders is
         * listed once, since the result is a set.
         */
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> =
            ShadowClassUtils::class.java.classLoader!!.getResources(packageName.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).listFiles().orEmpty().toList() }
                .filter { it.name.endsWith(".class") }
                .map { packageName + "." + it.name.removeSuffix(".class") }
                .toSet()
    }
}

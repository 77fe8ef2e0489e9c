package ext

import android.widget.Toast
import androidx.annotation.StringRes
import com.norvivel.zysx.App

object ToastUtils {

    fun show(@StringRes resId: Int) = show(App.getContext().getString(resId))

    fun show(text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}

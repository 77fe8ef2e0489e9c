package decoder

import android.graphics.Bitmap
import com.king.zxing.util.CodeUtils

object QrCodeDecoder {

    /** The text of the code in the picture, or null when it holds none. */
    fun decode(bitmap: Bitmap?): String? = bitmap?.let { CodeUtils.parseCode(it) }
}

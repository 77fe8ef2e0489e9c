/*
 * Holds the texts, images, top padding and background color for an empty or error view, taking its
 * defaults from app resources, and is made Parcelable by hand.
 */
package com.norvivel.zysx.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import com.norvivel.zysx.App
import com.norvivel.zyyd.R

data class EmptyViewBean(
    val emptyText: String = App.instance.getString(R.string.no_data),
    val errorText: String = App.instance.getString(R.string.network_error_click_retry),
    val errorImage: Int = 0,
    val emptyImage: Int = R.mipmap.ic_no_data,
    val paddingTop: Int = 0,
    @ColorRes val bgColor: Int = 0
): Parcelable {

    /**
     * Writes the fields in constructor order, two strings then four ints, and createFromParcel
     * must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emptyText)
        parcel.writeString(errorText)
        parcel.writeInt(errorImage)
        parcel.writeInt(emptyImage)
        parcel.writeInt(paddingTop)
        parcel.writeInt(bgColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmptyViewBean> {
        override fun createFromParcel(parcel: Parcel): EmptyViewBean {
            // Reads the fields in write order; the !! relies on both strings having been written
            // non-null, which their non-null properties ensure.
            return EmptyViewBean(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<EmptyViewBean?> {
            return arrayOfNulls(size)
        }
    }
}

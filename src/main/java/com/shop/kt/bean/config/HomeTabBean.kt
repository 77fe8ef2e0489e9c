package com.shop.kt.bean.config

import android.os.Parcel
import android.os.Parcelable

/** One tab of the shop's home: its id (the feed's tabId), its title and whether it sorts. */
data class HomeTabBean(val id: String = "", val name: String = "", val showSortType: Boolean = true) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (showSortType) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HomeTabBean> {
        override fun createFromParcel(parcel: Parcel) =
            HomeTabBean(parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)

        override fun newArray(size: Int): Array<HomeTabBean?> = arrayOfNulls(size)
    }
}

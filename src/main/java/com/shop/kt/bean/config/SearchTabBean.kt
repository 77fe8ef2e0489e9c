package com.shop.kt.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * One search tab: the platform id, its title, its place among the tabs (ascending) and the sorts
 * it offers (recommend, rebate, sale, price; null offers all four).
 */
data class SearchTabBean(
    val id: String = "",
    val name: String = "",
    val sort: Int = 0,
    val types: List<String>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(sort)
        parcel.writeStringList(types)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SearchTabBean> {
        override fun createFromParcel(parcel: Parcel) =
            SearchTabBean(parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.createStringArrayList())

        override fun newArray(size: Int): Array<SearchTabBean?> = arrayOfNulls(size)
    }
}

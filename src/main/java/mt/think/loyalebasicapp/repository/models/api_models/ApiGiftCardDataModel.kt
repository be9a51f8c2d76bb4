/*
 * Lets a gift card definition travel inside an Android Parcel, for example between components or
 * across process restarts. writeToParcel writes each field in declaration order, and the Parcel
 * constructor reads them back in exactly that order. The two must stay in step, because a Parcel
 * carries values with no field names. The CREATOR companion is the entry point Android uses to
 * rebuild instances and arrays.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import android.os.Parcel
import android.os.Parcelable

data class ApiGiftCardDataModel(
    val id: String,
    val name: String?,
    val description: String?,
    val externalRefId: String?,
    val dynamicDays: String?,
    val partialUse: Boolean,
    val isOpenValue: Boolean,
    val terms: String?,
    val value: Double?,
    val createdBy: String?,
    val updatedBy: String?,
    val schemeId: String,
    val createdDate: String,
    val updatedDate: String
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. The `!!` on id, schemeId and the dates
     * throws if a null string was written for them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(externalRefId)
        parcel.writeString(dynamicDays)
        // Booleans are stored as ints, and the constructor turns any non-zero value back into
        // true.
        parcel.writeInt(if (partialUse) 1 else 0)
        parcel.writeInt(if (isOpenValue) 1 else 0)
        parcel.writeString(terms)
        // A presence flag goes before the optional value. For 12.5 the parcel gets 1 then 12.5,
        // and for null it gets only 0. The constructor reads the flag first and reads a double
        // only when the flag is non-zero.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value)
        }
        parcel.writeString(createdBy)
        parcel.writeString(updatedBy)
        parcel.writeString(schemeId)
        parcel.writeString(createdDate)
        parcel.writeString(updatedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup can find it.
     */
    companion object CREATOR : Parcelable.Creator<ApiGiftCardDataModel> {
        override fun createFromParcel(parcel: Parcel): ApiGiftCardDataModel {
            return ApiGiftCardDataModel(parcel)
        }

        override fun newArray(size: Int): Array<ApiGiftCardDataModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Lets a gift card linked to a customer, along with its balances and messages, travel inside an
 * Android Parcel. Its own fields are written in declaration order, followed by the nested
 * ApiGiftCardDataModel's fields written inline. The Parcel constructor reads in the same sequence
 * and hands the remaining bytes to the nested model's CREATOR. isEnabled and comments are var, so
 * they can change after the object is built or read.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import android.os.Parcel
import android.os.Parcelable

data class ApiGiftCardsLinkedResponseDataModel(
    val id: String,
    val giftCardId: String,
    val customerId: String?,
    val barCode: String?,
    val toName: String?,
    val fromName: String?,
    val message: String?,
    val from: String?,
    val to: String?,
    val originalValue: Double,
    val currentValue: Double,
    val batchId: String?,
    val createdBy: String?,
    val updatedBy: String?,
    var isEnabled: Boolean,
    var comments: String?,
    val createdDate: String,
    val updatedDate: String,
    val giftCard: ApiGiftCardDataModel
) : Parcelable {
    /**
     * Reads in writeToParcel's order. The two balances are read as plain doubles with no presence
     * flag, since they are non-null. giftCard is read last, from whatever follows updatedDate.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        ApiGiftCardDataModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(giftCardId)
        parcel.writeString(customerId)
        parcel.writeString(barCode)
        parcel.writeString(toName)
        parcel.writeString(fromName)
        parcel.writeString(message)
        parcel.writeString(from)
        parcel.writeString(to)
        // Non-null doubles are written directly, unlike the flagged optional value in
        // ApiGiftCardDataModel.
        parcel.writeDouble(originalValue)
        parcel.writeDouble(currentValue)
        parcel.writeString(batchId)
        parcel.writeString(createdBy)
        parcel.writeString(updatedBy)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(comments)
        parcel.writeString(createdDate)
        parcel.writeString(updatedDate)
        // The nested model is written inline without a class name, so the constructor has to call
        // ApiGiftCardDataModel.CREATOR directly. Any field added after this line would be read as
        // part of the gift card.
        giftCard.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion when rebuilding linked gift cards from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ApiGiftCardsLinkedResponseDataModel> {
        override fun createFromParcel(parcel: Parcel): ApiGiftCardsLinkedResponseDataModel {
            return ApiGiftCardsLinkedResponseDataModel(parcel)
        }

        override fun newArray(size: Int): Array<ApiGiftCardsLinkedResponseDataModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Gives a customer record from the API an Android Parcelable form so it can travel in a Bundle or
 * Intent. writeToParcel writes the eight strings, then the hold flag as an int, then the extra
 * fields as a count followed by each field's own parcel data. CREATOR reads them back in exactly
 * that order, so any change to field order or types must be made in both methods together.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CustomerGift(
        val id: String,
        val firstName: String,
        val lastName: String,
        val email: String,
        val areaCode: String,
        val mobileNumber: String,
        val barCode: String,
        val externalRefId: String,
        val onHold: Boolean,
        val additionalCustomerFields: List<CustomerGiftAdditionalCustomerField>
) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                with(parcel) {
                        writeString(id)
                        writeString(firstName)
                        writeString(lastName)
                        writeString(email)
                        writeString(areaCode)
                        writeString(mobileNumber)
                        writeString(barCode)
                        writeString(externalRefId)
                        // The flag is stored as 1 or 0; the reader treats any non-zero int as
                        // true.
                        writeInt(if (onHold) 1 else 0)

                        // The count prefix tells the reader how many nested records follow; an
                        // empty list writes only 0.
                        writeInt(additionalCustomerFields.size)
                        additionalCustomerFields.forEach {
                                it.writeToParcel(this, flags)
                        }
                }
        }

        companion object CREATOR : Parcelable.Creator<CustomerGift> {
                override fun createFromParcel(parcel: Parcel): CustomerGift {
                        // The !! relies on every string having been written non-null, which holds
                        // for parcels made by writeToParcel since all eight properties are
                        // non-null.
                        val id = parcel.readString()!!
                        val firstName = parcel.readString()!!
                        val lastName = parcel.readString()!!
                        val email = parcel.readString()!!
                        val areaCode = parcel.readString()!!
                        val mobileNumber = parcel.readString()!!
                        val barCode = parcel.readString()!!
                        val externalRefId = parcel.readString()!!
                        val onHold = parcel.readInt() != 0

                        // Example: a count of 2 makes the loop call the nested CREATOR twice, each
                        // call reading one field from the current parcel position.
                        val additionalCustomerFieldSize = parcel.readInt()
                        val additionalCustomerFields = mutableListOf<CustomerGiftAdditionalCustomerField>()
                        for (index: Int in 0 until additionalCustomerFieldSize) {
                                val customerGiftAdditionalCustomerField = CustomerGiftAdditionalCustomerField.CREATOR.createFromParcel(parcel)
                                additionalCustomerFields.add(customerGiftAdditionalCustomerField)
                        }

                        return CustomerGift(
                                id = id,
                                firstName = firstName,
                                lastName = lastName,
                                email = email,
                                areaCode = areaCode,
                                mobileNumber = mobileNumber,
                                barCode = barCode,
                                externalRefId = externalRefId,
                                onHold = onHold,
                                additionalCustomerFields = additionalCustomerFields
                        )
                }

                /**
                 * Used when the framework unparcels arrays; every slot starts as null.
                 */
                override fun newArray(size: Int): Array<CustomerGift?> = arrayOfNulls(size)
        }
}

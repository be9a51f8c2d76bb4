/*
 * Holds one additional field attached to a customer and lets Android pass it between components as
 * a Parcelable. writeToParcel writes the ten strings in declaration order, followed by the flag.
 * The nested Creator, published through CREATOR, reads the values back in the same order to
 * rebuild an equal instance.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import android.os.Parcel
import android.os.Parcelable

data class CustomerGiftAdditionalCustomerField(
        val customerId: String,
        val createdBy: String,
        val updatedBy: String,
        val id: String,
        val schemeId: String,
        val name: String,
        val key: String,
        val value: String,
        val updatedDate: String,
        val createdDate: String,
        val internal: Boolean) : Parcelable {
    override fun writeToParcel(writeTo: Parcel, flags: Int) {
        writeTo.writeString(this.customerId)
        writeTo.writeString(this.createdBy)
        writeTo.writeString(this.updatedBy)
        writeTo.writeString(this.id)
        writeTo.writeString(this.schemeId)
        writeTo.writeString(this.name)
        writeTo.writeString(this.key)
        writeTo.writeString(this.value)
        writeTo.writeString(this.updatedDate)
        writeTo.writeString(this.createdDate)
        // The flag is stored as an int, 1 for true and 0 for false, and createFromParcel treats
        // any nonzero value as true.
        writeTo.writeInt(if (this.internal) 1 else 0)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CustomerGiftAdditionalCustomerField> {
        override fun createFromParcel(readFrom: Parcel): CustomerGiftAdditionalCustomerField {
            // The reads must match the write order exactly, or every later field shifts; each !!
            // throws if a string comes back null.
            return CustomerGiftAdditionalCustomerField(
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readString()!!,
                    readFrom.readInt() != 0
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CustomerGiftAdditionalCustomerField>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerGiftAdditionalCustomerField> = Creator()
    }
}

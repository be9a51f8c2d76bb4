/*
 * Shows a single gift card in a bottom sheet, taking all data from the navigation argument. The
 * name and description are copied straight into text views. The value is formatted and prefixed
 * with a euro sign. The QR code image is built from the card's comments field, which is read as
 * Base64-encoded image bytes.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.navArgs

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import mt.think.loyalebasicapp.utils.formatMoney
import mt.think.whitelabelapp.R

class GiftcardDetailsBottomSheet :
    BottomSheetDialogFragment() {

    /**
     * Resolved lazily from the fragment's arguments, so it must be read only after navigation has
     * supplied them.
     */
    private val args: GiftcardDetailsBottomSheetArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_giftcard_details, container, false)

        view.findViewById<TextView>(R.id.fragment_voucher_details_bs_title).text = args.giftcard.giftCard.name
        // A null value still shows the euro sign, followed by an empty string.
        view.findViewById<TextView>(R.id.fragment_voucher_details_bs_value).text = "\u20ac${args.giftcard.giftCard.value?.let { formatMoney(it) } ?: ""}"
        view.findViewById<TextView>(R.id.fragment_voucher_details_bs_descr).text = args.giftcard.giftCard.description

        //generate qrcode img from base64
        val decodedString: ByteArray = Base64.decode(args.giftcard.comments, Base64.DEFAULT)
        // This yields null when the bytes are not a decodable image, and setting null leaves the
        // image view empty.
        val decodedByte: Bitmap? = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        view.findViewById<ImageView>(R.id.fragment_voucher_details_bs_qrcode).setImageBitmap(decodedByte)

        return view
    }
}

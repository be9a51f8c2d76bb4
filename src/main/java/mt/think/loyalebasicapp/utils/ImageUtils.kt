/*
 * Draws vector drawables into bitmap map-marker icons, and rewrites photo files upright from their
 * EXIF orientation. The getMapMarker overloads pass a default size or a given size to
 * bitmapDescriptorFromVector, which draws the drawable onto an ARGB_8888 canvas of that size.
 * rotateImage reads the orientation tag, decodes the file at half resolution, rotates the bitmap
 * and overwrites the same file as PNG.
 */
package mt.think.loyalebasicapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The default marker size is 61 by 82 pixels.
 */
fun getMapMarker(context: Context, icMapMarker: Int): BitmapDescriptor {
    return bitmapDescriptorFromVector(
        context, icMapMarker, 61, 82
    )
}

fun getMapMarker(context: Context, icMapMarker: Int, width: Int, height: Int): BitmapDescriptor {
    return bitmapDescriptorFromVector(
        context, icMapMarker,
        width, height
    )
}

fun bitmapDescriptorFromVector(context: Context, vectorDrawableResourceId: Int, width: Int, height: Int): BitmapDescriptor {
    val vectorDrawable: Drawable? = ContextCompat.getDrawable(context, vectorDrawableResourceId)

    // The bounds match the bitmap size, so the drawing fills the bitmap exactly.
    vectorDrawable!!.setBounds(0, 0, width , height )
    val bitmap = Bitmap.createBitmap(
        width , height ,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    vectorDrawable.draw(canvas)
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}


fun rotateImage(imagePath: String) {
    rotateImage(File(imagePath))
}

fun rotateImage(file: File) {
    // Any exception, such as an unreadable file, is swallowed, so callers get no signal that the
    // call failed.
    try {
        val exif = ExifInterface(file.path)
        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Other orientation values, including flips, leave the angle at 0, so the image is only
        // downscaled and re-encoded.
        var rotataionAngle = 0
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotataionAngle = 90
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotataionAngle = 180
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotataionAngle = 270
        val matrix = Matrix()
        matrix.postRotate(rotataionAngle.toFloat())

        val options = BitmapFactory.Options()
        // This halves each dimension: a 4000 by 3000 photo decodes as 2000 by 1500, and with a 90
        // degree tag it is saved as 1500 by 2000.
        options.inSampleSize = 2
        val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        val rotatedBitmap =
            Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)

        val out = FileOutputStream(file)
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.close()
    } catch (ignored: Exception) {
    }
}

/*
 * Lets the user choose a profile photo from the camera or the gallery, checking or requesting the
 * matching permission first. The chosen image is rotated, cropped to a square with UCrop, and the
 * cropped file is passed to performFileSend. Results come back through handlers stored on the
 * activity's presenter. addPhotoButtonClicked installs the activity-result handler and each source
 * path installs the permission handler, so addPhotoButtonClicked must run before any result is
 * expected. currentPhotoPath links the camera steps: it is set when the temp file is created and
 * read when the capture result arrives.
 */
package mt.think.loyalebasicapp.utils.useful_classes

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.loyalebasicapp.ui.ui_parents.BaseActivityPresenter
import mt.think.loyalebasicapp.utils.getImageFileFromUri
import mt.think.loyalebasicapp.utils.rotateImage
import mt.think.loyalebasicapp.utils.showSnackbar

/**
 * Request codes used to route responses: 2 and 4 mark gallery and camera activity results, and 8
 * and 16 mark camera and storage permission results.
 */
const val REQUEST_CODE_PHOTO_FROM_GALLERY = 2
const val REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 16
const val REQUEST_CODE_PHOTO_FROM_CAMERA = 4
const val REQUEST_CODE_PERMISSION_CAMERA = 8

class ProfilePictureSender(
        val baseView: View,
        val activity: BaseActivity<out BaseActivityPresenter>,
        val performFileSend: (File) -> Unit
) {
    /**
     * Holds the camera output file path. If a camera result arrives before createImageFile has
     * run, reading it throws, and the camera branch's catch turns that into an error message.
     */
    lateinit var currentPhotoPath: String
    private val activityPresenter = activity.presenter

    fun addPhotoButtonClicked() {
        // Replaces any handler already on the presenter, so activity results reach only the sender
        // that was clicked most recently.
        activityPresenter.onActivityResultHandler = { requestCode, resultCode, data ->
            onActivityResult(requestCode, resultCode, data)
        }
        showAddPhotoSourceDialog()
    }

    private fun showAddPhotoSourceDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setItems(arrayOf(
                getResString(R.string.take_photo),
                getResString(R.string.choose_from_gallery)
        )) { _, which -> when (which) {
            0 -> performTakePhotoWithPermissionCheck()
            1 -> performPickFromGalleryWithPermissionCheck()
        }
        }
        builder.create().show()
    }

    private fun performPickFromGalleryWithPermissionCheck() {
        activityPresenter.onPermissionResultHandler = { requestCode, permissions, grantResults ->
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        // If the permission is already granted the gallery opens at once. Below API 23 an
        // ungranted permission leads to no action, because Activity.requestPermissions exists only
        // from that level.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            performPickFromGallery()
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissionExternalStorage()
    }

    private fun requestPermissionExternalStorage() {
        // When a rationale should be shown, an indefinite snackbar waits for the user to tap OK
        // before asking. Otherwise a short snackbar is shown and the request is made at once.
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            baseView.showSnackbar(R.string.external_storage_access_required,
                    Snackbar.LENGTH_INDEFINITE, android.R.string.ok)
            { activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE)
            }
        } else {
            baseView.showSnackbar(R.string.external_storage_permission_not_available, Snackbar.LENGTH_SHORT)
            activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun performPickFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_FROM_GALLERY)
    }

    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A null result intent or URI throws at the !! operators, and the catch below turns
            // that into an error message.
            REQUEST_CODE_PHOTO_FROM_GALLERY -> try {
                if (resultCode == Activity.RESULT_OK)
                    cropAndUploadPhotoFromGallery(data!!.data!!)
            } catch (e: Exception) {
                e.printStackTrace()
                activityPresenter.activity.showError("Unexpected error")
            }
            REQUEST_CODE_PHOTO_FROM_CAMERA -> try {
                // The camera writes into the file passed as EXTRA_OUTPUT, so the image is read
                // from currentPhotoPath rather than from data.
                if (resultCode == Activity.RESULT_OK) {
                    val imageFile = File(currentPhotoPath)
                    rotateImage(imageFile)
                    cropImage(Uri.fromFile(imageFile.absoluteFile))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activityPresenter.activity.showError("Unexpected error")
            }
            UCrop.REQUEST_CROP -> try {
                // A missing intent ends handling silently.
                data ?: return
                // cropImage uses the same URI as crop source and destination, so this file is the
                // input image overwritten with the cropped result.
                val imageFile = File(UCrop.getOutput(data)!!.path!!)
                performFileSend(imageFile)
            } catch (e: Exception) {
                e.printStackTrace()
                activityPresenter.activity.showError("Unexpected error")
            }
            UCrop.RESULT_ERROR -> try {
                UCrop.getError(data!!)
            } catch (e: Exception) {
                e.printStackTrace()
                activityPresenter.activity.showError("Unexpected error")
            }
        }
    }

    private fun cropAndUploadPhotoFromGallery(imageUri: Uri) {
        // Same rotate-then-crop sequence as the camera branch, starting from the file that
        // getImageFileFromUri returns for the picked URI.
        val imageFile = getImageFileFromUri(imageUri, activityPresenter.activity)
        rotateImage(imageFile)
        cropImage(Uri.fromFile(imageFile))
    }

    private fun cropImage(imageUri: Uri) {
        val options = UCrop.Options()
        options.setToolbarColor(getResColor(R.color.basic_photoedit_background_main))
        options.setToolbarWidgetColor(getResColor(R.color.basic_photoedit_text_main))
        options.setStatusBarColor(getResColor(R.color.basic_photoedit_background_main))
        options.setActiveWidgetColor(getResColor(R.color.basic_photoedit_background_main))
        // Source equals destination, so the crop overwrites the file. The 1:1 aspect ratio forces
        // a square, and start() launches with UCrop.REQUEST_CROP, which routes the result back to
        // onActivityResult.
        UCrop.of(imageUri, imageUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .start(activityPresenter.activity)
    }

    private fun performTakePhotoWithPermissionCheck() {
        activityPresenter.onPermissionResultHandler = { requestCode, permissions, grantResults ->
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
            performTakePhoto()
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissionCamera()
    }

    private fun requestPermissionCamera() {
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            baseView.showSnackbar(R.string.camera_access_required,
                    Snackbar.LENGTH_INDEFINITE, android.R.string.ok)
            { activity.requestPermissions(arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CODE_PERMISSION_CAMERA) }
        } else {
            baseView.showSnackbar(R.string.camera_permission_not_available, Snackbar.LENGTH_SHORT)
            activity.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CODE_PERMISSION_CAMERA)
        }
    }

    private fun performTakePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no app able to handle the capture intent, the method returns without any message.
        intent.resolveActivity(activity.packageManager) ?: return
        // An IOException while creating the file yields null, and then nothing is launched.
        val photoFile: File? = try {
            createImageFile()
        } catch (ex: IOException) {
            null
        }
        photoFile?.also {
            // Wraps the file in a content URI whose authority comes from a string resource, so the
            // camera app can write to the file.
            val photoURI: Uri = FileProvider.getUriForFile(
                    activity, activityPresenter.activity.resources
                    .getString(R.string.file_provider_package), it)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_FROM_CAMERA)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile adds random characters between prefix and suffix, giving names like
        // JPEG_<yyyyMMdd_HHmmss>_<random>.jpg. A null storage directory makes it fall back to the
        // default temporary directory.
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
        ).apply {
            // Remember the path to read the camera result later
            currentPhotoPath = absolutePath
        }
    }

    private fun onRequestPermissionsResult(requestCode: Int,
                                           permissions: Array<out String>,
                                           grantResults: IntArray) {
        // Exactly one granted result is required. An empty array, as returned when the request is
        // interrupted, counts as a denial, and return@run leaves only this block.
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) run {
            if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                baseView.showSnackbar(R.string.camera_permission_denied, Snackbar.LENGTH_SHORT)
                return@run
            }
            baseView.showSnackbar(R.string.camera_permission_granted, Snackbar.LENGTH_SHORT)
            performTakePhoto()
        }

        // Same check for the storage permission; on success it opens the gallery picker.
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) run {
            if (grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                baseView.showSnackbar(R.string.external_storage_permission_denied, Snackbar.LENGTH_SHORT)
                return@run
            }
            baseView.showSnackbar(R.string.external_storage_permission_granted, Snackbar.LENGTH_SHORT)
            performPickFromGallery()
        }
    }

    /**
     * ContextCompat.getColor resolves the color through the activity's theme where the platform
     * supports that.
     */
    private fun getResColor(colorId: Int) = ContextCompat.getColor(activity, colorId)
    private fun getResString(resId: Int) = activity.getString(resId)
}

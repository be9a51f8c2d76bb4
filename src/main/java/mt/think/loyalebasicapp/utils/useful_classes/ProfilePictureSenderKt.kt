@file:JvmName("ProfilePictureSenderKt")

package mt.think.loyalebasicapp.utils.useful_classes

/**
 * Each request code must be unique, since onActivityResult and onRequestPermissionsResult choose
 * their branch by it.
 */
const val REQUEST_CODE_PHOTO_FROM_GALLERY = 2
const val REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 16
const val REQUEST_CODE_PHOTO_FROM_CAMERA = 4
const val REQUEST_CODE_PERMISSION_CAMERA = 8

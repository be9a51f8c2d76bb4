package mt.think.loyalebasicapp.repository.models.api_models

/**
 * Reply of the photo upload call; no caller reads its fields.
 */
class ApiResponsePhotoUpload

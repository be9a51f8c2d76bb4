package mt.think.loyalebasicapp.repository.models.api_models

/**
 * Reply of the invite calls; no caller reads its fields.
 */
class ApiResponseMessageDataModel

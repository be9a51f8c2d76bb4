package mt.think.loyalebasicapp.ui

/**
 * Request codes for the credential read and save resolutions. They must stay distinct from each
 * other and from other request codes the host activity handles.
 */
const val RC_READ2 = 2
const val RC_SAVE2 = 1

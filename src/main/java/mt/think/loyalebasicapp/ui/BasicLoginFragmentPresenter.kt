package mt.think.loyalebasicapp.ui

/**
 * Request code for a credentials read; must differ from RC_SAVE.
 */
const val RC_READ = 2

const val RC_SAVE = 1

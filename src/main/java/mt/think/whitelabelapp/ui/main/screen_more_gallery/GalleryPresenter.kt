/*
 * Gallery screen presenter that adds nothing and inherits all behaviour from the shared base.
 */
package mt.think.whitelabelapp.ui.main.screen_more_gallery

import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class GalleryPresenter(fragment: GalleryFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment)

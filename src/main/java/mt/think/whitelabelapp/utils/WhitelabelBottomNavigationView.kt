package mt.think.whitelabelapp.utils

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * BottomNavigationView takes at most 5 items; bottom_menu has 6 (five tabs and the barcode item).
 */
class WhitelabelBottomNavigationView(context: Context, attrs: AttributeSet?) :
    BottomNavigationView(context, attrs) {

    // Read by the base constructor, so it returns a constant rather than a field.
    override fun getMaxItemCount() = 6

    /**
     * Runs after the base constructor, so the menu view already exists as the first child.
     */
    init {
        // The menu view measures its items into an array sized for 5; give it room for 6.
        BottomNavigationMenuView::class.java.getDeclaredField("tempChildWidths").apply {
            // getDeclaredField throws NoSuchFieldException if the menu view has no such field.
            isAccessible = true
            set(getChildAt(0), IntArray(maxItemCount))
        }
    }
}

// Stand-in for AppCompat's ActionMenuView and Toolbar: the callbacks they are handed, the menu
// host's answer and whether the overflow menu shows.
package androidx.appcompat.widget

import appbar.ToolbarMenuListener
import menu.MenuCallback
import widgets.ItemClickCallback

class ActionMenuView {
    @JvmField var G: ItemClickCallback? = null
    @JvmField var B: MenuCallback? = null
}

class Toolbar {
    @JvmField val M = MenuHost()
    @JvmField var O: ToolbarMenuListener? = null
    @JvmField var overflowShowing = false

    fun isOverflowShowing(): Boolean = overflowShowing

    class MenuHost {
        @JvmField var handles = false

        fun a(): Boolean = handles
    }
}

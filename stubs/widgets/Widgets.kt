// Stand-in for AppCompat's menu item hover listener and item click callback.
package widgets

import menu.OptionsMenu
import menu.OptionsMenuItem

interface HoverListener {
    fun onItemHoverEnter(menu: OptionsMenu, item: OptionsMenuItem)
    fun onItemHoverExit(menu: OptionsMenu, item: OptionsMenuItem)
}

interface ItemClickCallback

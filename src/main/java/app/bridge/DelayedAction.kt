package app.bridge

import menu.OptionsMenu
import menu.OptionsMenuItem
import menu.PopupEntry

/**
 * Runs after a hover delay: closes the menu after the hovered one, if any, and opens the hovered
 * item's submenu when the item is enabled and has one.
 */
class DelayedAction(
    private val adapter: CallbackAdapter,
    private val next: PopupEntry?,
    private val item: OptionsMenuItem,
    private val menu: OptionsMenu,
    private val kind: Int
) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        if (item.isEnabled && item.hasSubMenu()) {
            // FLAG_KEEP_OPEN_ON_SUBMENU_OPENED
            menu.performItemAction(item, 4)
        }
    }
}

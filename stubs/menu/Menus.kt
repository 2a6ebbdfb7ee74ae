// Stand-in for AppCompat's menu types: the platform's own menu builder, its items and callback
// do that work; a cascading popup keeps its handler and the menus it shows.
package menu

import android.os.Handler
import com.android.internal.view.menu.MenuBuilder
import com.android.internal.view.menu.MenuItemImpl

typealias OptionsMenu = MenuBuilder
typealias OptionsMenuItem = MenuItemImpl
typealias MenuCallback = MenuBuilder.Callback

class CascadingPopup(@JvmField val handler: Handler) {
    @JvmField val showingMenus = ArrayList<PopupEntry>()
}

class PopupEntry(@JvmField val menu: OptionsMenu)

// Stand-in for AppCompat's toolbar action bar: its decor toolbar, the window callback it wraps
// and the toolbar's menu listener.
package appbar

import android.view.Window
import androidx.appcompat.widget.Toolbar

class ToolbarBar(toolbar: Toolbar, window: Window.Callback) {
    @JvmField val decorToolbar = DecorToolbar(toolbar)
    @JvmField val windowCallback = WindowCallbackWrapper(window)
}

class DecorToolbar(@JvmField val toolbar: Toolbar)

class WindowCallbackWrapper(@JvmField val wrapped: Window.Callback) : Window.Callback by wrapped

class ToolbarMenuListener(@JvmField val actionBar: ToolbarBar)

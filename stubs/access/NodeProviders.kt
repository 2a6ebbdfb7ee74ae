// Stand-in for AndroidX's accessibility node provider wrappers: platform providers that answer
// from the adapter they are built from.
package access

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.bridge.CallbackAdapter

class NodeInfo(@JvmField val info: AccessibilityNodeInfo)

open class NodeProviderBase(@JvmField val adapter: CallbackAdapter) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        adapter.findDefaultIcon(virtualViewId)?.info

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = adapter.findFallbackIcon(focus)?.info

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        adapter.handleExtras(virtualViewId, action, arguments)
}

class NodeProviderApi26(adapter: CallbackAdapter) : NodeProviderBase(adapter)

// Stand-in for the analytics listener that the SDK holds: it keeps the adapter it was made for.
package listeners

import app.bridge.CallbackAdapter

class ListenerProxy(@JvmField val adapter: CallbackAdapter, @JvmField val kind: Int)

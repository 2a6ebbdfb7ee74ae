// Stand-in for the analytics SDK connection: the SDK keeps the listeners registered with it.
package analytics

import listeners.ListenerProxy

class AnalyticsConnection(@JvmField val sdk: Sdk) {
    class Sdk {
        @JvmField val listeners = ArrayList<ListenerProxy>()

        fun zzC(listener: ListenerProxy) {
            listeners.add(listener)
        }
    }
}

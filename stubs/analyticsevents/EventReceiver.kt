// Stand-in for the crash reporter's analytics event receiver.
package analyticsevents

import android.os.Bundle

interface EventReceiver {
    fun onEvent(name: String, bundle: Bundle)
}

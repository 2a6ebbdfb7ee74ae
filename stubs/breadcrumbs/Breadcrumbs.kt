// Stand-in for the crash reporter's core: its start time, a real common worker and the log of
// breadcrumbs that LogTask records; and the EditText helper.
package breadcrumbs

import android.widget.EditText
import java.util.Collections
import java.util.concurrent.Executors

class BreadcrumbSink(@JvmField val core: CrashCore)

class CrashCore(@JvmField val startTime: Long) {
    @JvmField val workers = Workers()
    @JvmField val log: MutableList<Pair<Long, String>> = Collections.synchronizedList(ArrayList())

    class Workers {
        @JvmField val common = Executors.newSingleThreadExecutor()
    }
}

class LogTask(private val core: CrashCore, private val timestamp: Long, private val event: String, private val kind: Int) : Runnable {
    override fun run() {
        core.log.add(timestamp to event)
    }
}

class EditTextHelper(@JvmField val view: EditText)

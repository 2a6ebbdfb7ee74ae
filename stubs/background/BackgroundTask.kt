// Stand-in for a background task: its flags, its worker, and results posted to the main looper.
package background

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean

class BackgroundTask(@JvmField val worker: Worker) {
    @JvmField val invoked = AtomicBoolean()
    @JvmField val cancelled = AtomicBoolean()
    @JvmField val results = ArrayList<Any?>()

    fun postResult(result: Any?) {
        Handler(Looper.getMainLooper()).post { results.add(result) }
    }

    fun interface Worker {
        fun doWork()
    }
}

// Stand-in for the Play services measurement service: start-up and a scheduler with a real
// worker thread that refuses calls from any other thread.
package com.google.android.gms.measurement.internal

import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

class zzjp(@JvmField val a: Service) {

    class Service {
        @JvmField val scheduler = Scheduler()

        fun ensureStarted() {
            scheduler.initialized = true
        }
    }

    class Scheduler {
        @JvmField var initialized = false
        private var thread: Thread? = null
        private val worker = Executors.newSingleThreadExecutor { r -> Thread(r).also { thread = it } }

        fun <T> submit(call: Callable<T>): Future<T> = worker.submit(call)

        fun checkOnWorkerThread() {
            check(Thread.currentThread() === thread) { "Call expected from worker thread" }
        }
    }
}

/*
 * Runs one of four jobs chosen by kind, with payload holding what that job needs. Kind 0 returns a
 * zzt built from a MeasurementBridge's context, and kind 1 runs a zzjp's start and thread checks
 * and then throws. Kind 2 captures a weakly held view as Base64 JPEG text, and any other kind runs
 * a BackgroundTask's worker.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Process
import android.util.Base64
import android.view.View

import com.google.android.gms.internal.measurement.zzt
import com.google.android.gms.measurement.internal.zzjp

import background.BackgroundTask

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

class TaskCallable(
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : Callable<Any?> {

    constructor(
        service: zzjp,
        record: MeasurementRecord,
        name: String
    ) : this(service, 1)

    // Holds the view weakly so a pending capture does not keep it alive
    constructor(view: View) : this(WeakReference(view), 2)

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val bridge = payload as MeasurementBridge
                zzt(bridge.measurementContext)
            }
            1 -> {
                val service = payload as zzjp
                service.a.ensureStarted()
                val scheduler = service.a.scheduler
                ServiceHub.ensureInitialized(scheduler)
                scheduler.checkOnWorkerThread()
                // Kind 1 has no success path: this throw follows every check that passes.
                throw IllegalStateException("Unexpected call on client side")
            }
            2 -> {
                // View screenshot as a low-quality JPEG in Base64
                val view = (payload as WeakReference<*>).get() as View?
                if (view == null || view.width == 0 || view.height == 0) {
                    ""
                } else {
                    // Zero-size or already collected views return an empty string instead. RGB_565
                    // stores no alpha, JPEG quality 10 keeps the text small, and NO_WRAP keeps it
                    // on one line.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
                    view.draw(Canvas(bitmap))
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos)
                    Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
                }
            }
            else -> {
                // If doWork throws, complete stays false, so cancelled is set. postResult(null)
                // runs in finally on success and failure alike, and the exception still reaches
                // the caller.
                val task = payload as BackgroundTask
                var complete = false
                task.invoked.set(true)
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    task.worker.doWork()
                    Binder.flushPendingCommands()
                    complete = true
                    null
                } finally {
                    if (!complete) task.cancelled.set(true)
                    task.postResult(null)
                }
            }
        }
    }
}

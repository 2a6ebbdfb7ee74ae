/*
 * Checks what TaskCallable returns for each kind of object it wraps. A measurement bridge yields
 * an object tied to the bridge's context. A service call must run on the scheduler's worker and
 * still refuses there. A view yields a Base64 image string. A background task runs at once and has
 * its outcome posted to the main looper.
 */
package app.bridge

import android.graphics.Color
import android.os.Looper
import android.util.Base64
import android.view.View
import background.BackgroundTask
import com.google.android.gms.internal.measurement.zzt
import com.google.android.gms.measurement.internal.zzjp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import javax.imageio.ImageIO
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class TaskCallableTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun kindZeroBuildsFromTheMeasurementContext() {
        val result = TaskCallable(MeasurementBridge(MeasurementHost(MeasurementLogger()), context), 0).call() as zzt
        assertSame(context, result.context)
    }

    @Test
    fun serviceCallStartsChecksTheThreadAndRefuses() {
        val service = zzjp.Service()
        // On the scheduler the call fails with "Unexpected call on client side" and leaves the
        // scheduler initialized. Called directly, it fails the worker-thread check.
        val callable = TaskCallable(zzjp(service), MeasurementRecord(), "name")
        val onWorker = assertFailsWith<ExecutionException> { service.scheduler.submit(callable).get() }
        assertEquals("Unexpected call on client side", onWorker.cause!!.message)
        assertTrue(service.scheduler.initialized)
        assertEquals("Call expected from worker thread", assertFailsWith<IllegalStateException> { callable.call() }.message)
        // A fresh scheduler is not initialized, so ensureInitialized throws.
        assertFailsWith<IllegalStateException> { ServiceHub.ensureInitialized(zzjp.Scheduler()) }
    }

    @Test
    fun viewCaptureIsABase64Jpeg() {
        val view = View(context)
        view.setBackgroundColor(Color.BLUE)
        // A view that has not been laid out yields an empty string. After layout to 40 by 30, the
        // Base64 text decodes to an image of that size. A cleared weak reference also gives an
        // empty string.
        assertEquals("", TaskCallable(view).call())
        view.layout(0, 0, 40, 30)
        val image = ImageIO.read(ByteArrayInputStream(Base64.decode(TaskCallable(view).call() as String, Base64.DEFAULT)))
        assertEquals(40 to 30, image.width to image.height)
        assertEquals("", TaskCallable(WeakReference<View>(null), 2).call())
    }

    @Test
    fun backgroundTaskRunsAndPostsItsResult() {
        var ran = 0
        val task = BackgroundTask { ran++ }
        // The task runs during call(). Its result is delivered only once the main looper is idled,
        // and is recorded as one null entry.
        TaskCallable(task, 5).call()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ran)
        assertTrue(task.invoked.get())
        assertFalse(task.cancelled.get())
        assertEquals(listOf<Any?>(null), task.results)

        // A throwing task rethrows to the caller. It is still marked cancelled and records one
        // null result.
        val failing = BackgroundTask { throw IllegalArgumentException("boom") }
        assertEquals("boom", assertFailsWith<IllegalArgumentException> { TaskCallable(failing, 5).call() }.message)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failing.cancelled.get())
        assertEquals(listOf<Any?>(null), failing.results)
    }
}

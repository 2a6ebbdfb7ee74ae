/*
 * Runs one pass through the main paths under Robolectric, without assertions. It renders a cluster
 * and a single tappable item, sets a heatmap radius and signs in a stored user. It also builds
 * measurement calls, answers a permission request, encodes a query parameter, wraps an EditText
 * and collects a flow through FlowStateCollector.
 */
package app

import android.widget.EditText
import app.bridge.CallbackAdapter
import app.bridge.MeasurementBridge
import app.bridge.MeasurementHost
import app.bridge.MeasurementLogger
import app.bridge.TaskCallable
import app.flow.FlowStateCollector
import app.maps.cluster.MapItem
import app.maps.cluster.MarkerClusterRenderer
import apps.AppInstance
import auth.AuthUser
import auth.TokenResult
import authimpl.StoredUser
import breadcrumbs.EditTextHelper
import channels.ChannelResult
import clustering.ClusterManager
import clustering.StaticGroup
import com.google.android.gms.internal.measurement.zzt
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import heatmaps.HeatmapBuilder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

// The hosts' part, run with `mvn -q test -Dtest=Example`: the map, Firebase and the Flutter engine
// build the real classes and call them on input made here; each line prints what came back.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Example {
    @Test
    fun run() = runBlocking<Unit> {
        val context = RuntimeEnvironment.getApplication()
        // Sends android.util.Log output, including the measurement channels, to the console.
        ShadowLog.stream = System.out

        val manager = ClusterManager()
        val renderer = MarkerClusterRenderer(context, manager, "#3366CC", 3)
        // Three items labelled 3, x and 5, at latitudes 0, 1 and 2, rendered below as one group
        // with no start position.
        val items = listOf("3", "x", "5").mapIndexed { i, label -> MapItem(LatLng(i.toDouble(), 1.0), label) }
        renderer.render(listOf(StaticGroup(LatLng(1.0, 1.0), items)), null)
        println("cluster of ${items.size} items shows: ${renderer.iconGenerator.textView.text}")
        val item = MapItem(LatLng(4.0, 2.0), "7")
        // With start at 0,0 the new marker begins there. render runs the queued move before
        // returning, so the marker printed below sits at 4,2.
        renderer.render(listOf(StaticGroup(item.latLng, listOf(item))), LatLng(0.0, 0.0))
        // Assigned after rendering. The tap adapter reads the listener at tap time, so this late
        // assignment still takes effect.
        renderer.itemClickListener = rendering.ItemClickListener { println("tapped item ${(it as MapItem).label}"); true }
        val marker = manager.itemMarkers.markers.single()
        println("item marker at ${marker.currentPosition()}, tap handled: ${manager.itemMarkers.tap(marker)}")
        val heatmap = CallbackAdapter(15)
        heatmap.setRadius(35)
        println("heatmap radius: ${(heatmap.target as HeatmapBuilder).radius}")

        val auth = com.google.firebase.auth.FirebaseAuth.getInstance(AppInstance.forName("demo"))
        auth.g("shop")
        // The continuation takes the completed token task and returns an AuthUser for the stored
        // app name, with the token string as its uid.
        val user = CallbackAdapter(StoredUser("demo"), 0).then(Task(TokenResult("token-42"))) as AuthUser
        println("signed in ${user.uid} in tenant ${user.tenantId}")
        val bridge = MeasurementBridge(MeasurementHost(MeasurementLogger()), context)
        // Level 2 with first false and second true routes to the levelTwoSecond channel, which
        // logs "upload: 3".
        CallbackAdapter(bridge, 0).zza(2, "upload", listOf(3), false, true)
        // The result is built from the bridge's measurementContext, which the identity check
        // confirms.
        println("measurement call built for the app: ${(TaskCallable(bridge, 0).call() as zzt).context === context}")

        CallbackAdapter(object : ChannelResult {
            override fun success(result: Any?) = println("engine got success($result)")
            override fun error(code: String, message: String?, details: Any?) = println("engine got $code")
        }, 0).onPermissionResult(true)
        val params = ArrayList<String>()
        // Appends "q=tea+%26+cake": the value is form-encoded, with spaces as plus signs and the
        // ampersand as %26.
        CallbackAdapter(params, 0).addParameter("q", "tea & cake")
        println("parameters: $params, '#' is a DTMF key: ${CallbackAdapter.isDtmfKey('#'.code)}")
        val text = EditText(context)
        println("EditText wrapped: ${(CallbackAdapter(text).target as EditTextHelper).view === text}")

        // The adapter wraps flowOf(1, 2, 3) as its source, and each value reaches the printing
        // collector in order.
        FlowStateCollector(CallbackAdapter(flowOf(1, 2, 3), 0), FlowCollector<Any?> { println("state: $it") }).collect()
    }
}

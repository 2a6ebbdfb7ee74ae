/*
 * Exercises CallbackAdapter's roles under Robolectric. Each role is chosen by the object it wraps
 * and, in places, by an int argument. The roles are measurement log routing, download results,
 * analytics registration, breadcrumb JSON, auth continuations, heatmap options, accessibility
 * providers, ContentInfo building, toolbar menus, fragment results, cascading-menu hover delays,
 * permission replies, parameter encoding and DTMF keys. Log-based checks read only the newest
 * ShadowLog entry, so nothing may log between a call and its check.
 */
package app.bridge

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContentInfo
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import access.NodeInfo
import access.NodeProviderApi26
import analytics.AnalyticsConnection
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.P_2
import androidx.fragment.app.U_2
import appbar.ToolbarBar
import appbar.ToolbarMenuListener
import apps.AppInstance
import auth.AuthUser
import auth.TokenResult
import authimpl.StoredUser
import authrequests.AuthRequest
import breadcrumbs.BreadcrumbSink
import breadcrumbs.CrashCore
import channels.ChannelResult
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import heatmaps.HeatmapBuilder
import heatmaps.HeatmapGradients
import menu.CascadingPopup
import menu.MenuCallback
import menu.OptionsMenu
import menu.OptionsMenuItem
import menu.PopupEntry
import org.json.JSONObject
import results.ResultData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Lets tests steer panel preparation and observe the activity's answers. Only item id 7 counts
     * as handled, and each open or close is recorded with its feature id.
     */
    class MenuActivity : Activity() {
        var prepare = true
        val panels = ArrayList<String>()
        override fun onOptionsItemSelected(item: MenuItem) = item.itemId == 7
        override fun onPreparePanel(featureId: Int, view: View?, menu: Menu) = prepare
        override fun onMenuOpened(featureId: Int, menu: Menu) = panels.add("open $featureId")
        override fun onPanelClosed(featureId: Int, menu: Menu) { panels.add("close $featureId") }
    }

    /**
     * Formats the newest log entry as tag/priority: message, with the priority as its numeric Log
     * constant.
     */
    private fun lastLog(): String = ShadowLog.getLogs().last().run { "$tag/$type: $msg" }

    @Test
    fun measurementLogRouting() {
        val adapter = CallbackAdapter(MeasurementBridge(MeasurementHost(MeasurementLogger()), context), 0)
        // Each call logs with an empty argument list and returns the tag of the channel it
        // reached.
        val route = { level: Int, first: Boolean, second: Boolean ->
            adapter.zza(level, "m", emptyList<Any>(), first, second)
            ShadowLog.getLogs().last().tag
        }
        // Expected routing: level 1 goes to levelOne, and level 4 to levelFour. Level 2 picks
        // levelTwoFirst whenever first is set, else levelTwoSecond when second is set, else
        // levelTwo. Level 5 follows the same pattern with its own channels. Level 3 with first
        // set, and level 0, reach fallback.
        assertEquals(
            listOf("levelOne", "levelTwoFirst", "levelTwoFirst", "levelTwoSecond", "levelTwo", "fallback",
                "levelFour", "levelFiveFirst", "levelFiveSecond", "levelFive", "fallback"),
            listOf(route(1, true, true), route(2, true, false), route(2, true, true), route(2, false, true),
                route(2, false, false), route(3, true, false), route(4, true, true), route(5, true, true),
                route(5, false, true), route(5, false, false), route(0, false, false)))
        // With 0 to 3 arguments the message gains a colon and the list. With 4 arguments it comes
        // out bare ("msg"), as the last expected entry shows.
        val lines = (0..4).map { n ->
            adapter.zza(1, "msg", List(n) { it + 1 }, false, false)
            lastLog()
        }
        assertEquals(listOf("msg", "msg: 1", "msg: 1, 2", "msg: 1, 2, 3", "msg").map { "levelOne/${Log.ERROR}: $it" }, lines)
        // A host with a null logger must make zza fail with IllegalStateException instead of
        // logging.
        val notCreated = CallbackAdapter(MeasurementBridge(MeasurementHost(null), context), 0)
        assertFailsWith<IllegalStateException> { notCreated.zza(1, "m", emptyList<Any>(), false, false) }
    }

    @Test
    fun downloadResultReachesTheServiceHub() {
        val hub = ServiceHub()
        val adapter = CallbackAdapter(hub, 0)
        // A 204 status with no exception counts as success, so the bytes are stored under "ok".
        // The 404 only logs a warning.
        adapter.onDownloadResult("ok", 204, null, byteArrayOf(1, 2), null)
        adapter.onDownloadResult("missing", 404, null, byteArrayOf(3), emptyMap<String, String>())
        assertEquals("ServiceHub/${Log.WARN}: Download from missing failed with status 404", lastLog())
        // A 200 status that arrives with an IOException still counts as a failure, which leaves
        // "ok" as the only stored key.
        adapter.onDownloadResult("broken", 200, IOException("reset"), byteArrayOf(4), null)
        assertEquals(setOf<String?>("ok"), hub.downloads.keys)
        assertContentEquals(byteArrayOf(1, 2), hub.downloads["ok"])
    }

    @Test
    fun analyticsListenerIsRegistered() {
        val connection = AnalyticsConnection(AnalyticsConnection.Sdk())
        val sink = tracking.EventSink()
        // Built from a connection and a sink, the adapter reports kind 3 and keeps the sink as its
        // target. It is also the only listener registered on the SDK.
        val adapter = CallbackAdapter(connection, sink)
        assertEquals(3, adapter.kind)
        assertSame(sink, adapter.target)
        assertSame(adapter, connection.sdk.listeners.single().adapter)
    }

    @Test
    fun jsonEventsAndBreadcrumbs() {
        val bundle = Bundle().apply { putString("item", "tea"); putInt("count", 2) }
        // toJsonEvent nests the bundle's entries under "parameters" beside the event name, and
        // keeps the int as a JSON number.
        val json = JSONObject(CallbackAdapter.toJsonEvent("buy", bundle))
        assertEquals("buy", json.getString("name"))
        assertEquals("tea", json.getJSONObject("parameters").getString("item"))
        assertEquals(2, json.getJSONObject("parameters").getInt("count"))

        // The core's start is set one second in the past, so the recorded timestamp must be at
        // least 1000; the 60000 bound leaves room for a slow run.
        val core = CrashCore(System.currentTimeMillis() - 1000)
        val adapter = CallbackAdapter(null, 0)
        // Sent before any handler is registered, so it must not appear in the core's log.
        adapter.onEvent("early", bundle)
        adapter.registerBreadcrumbHandler(BreadcrumbSink(core))
        // A bundle holding NaN yields no breadcrumb, as the single log entry checked below shows.
        adapter.onEvent("bad", Bundle().apply { putDouble("v", Double.NaN) })
        adapter.onEvent("buy", bundle)
        // Waits up to five seconds for an empty task on the core's common worker. This serves as a
        // barrier before the log is read.
        core.workers.common.submit {}.get(5, TimeUnit.SECONDS)
        val (timestamp, event) = core.log.single()
        // A stored breadcrumb is the $A$: prefix followed by the event's JSON.
        assertEquals("\$A\$:" + CallbackAdapter.toJsonEvent("buy", bundle), event)
        assertTrue(timestamp in 1000..60000)
    }

    @Test
    fun authUserAndTokenContinuation() {
        val app = AppInstance.forName("auth-test")
        val auth = FirebaseAuth.getInstance(app)
        // A stored user with a completed token task becomes an AuthUser for the app. Its uid is
        // the token and its tenant is null.
        val plain = CallbackAdapter(StoredUser("auth-test"), 0).then(Task(TokenResult("tok1"))) as AuthUser
        assertEquals(Triple("auth-test", null, "tok1"), Triple(plain.appName, plain.tenantId, plain.uid))
        // getAuthUser returns that same instance when asked for the matching app and a null
        // tenant.
        assertSame(plain, CallbackAdapter.getAuthUser(AuthRequest("auth-test", null)))
        auth.g("t1")
        val tenant = CallbackAdapter(StoredUser("auth-test"), 0).then(Task(TokenResult("tok2"))) as AuthUser
        // The user built next is expected to carry tenant t1.
        assertEquals("t1", tenant.tenantId)
        auth.g("other")
        // A lookup by app name and tenant t1 still returns that user afterwards.
        assertSame(tenant, CallbackAdapter.getAuthUser(AuthRequest("auth-test", "t1")))
        // An empty token is rejected with IllegalArgumentException, and a null token with
        // NullPointerException.
        assertFailsWith<IllegalArgumentException> { CallbackAdapter(StoredUser("auth-test"), 0).then(Task(TokenResult(""))) }
        assertFailsWith<NullPointerException> { CallbackAdapter(StoredUser("auth-test"), 0).then(Task(TokenResult(null))) }
    }

    @Test
    fun heatmapOptions() {
        // A fresh builder is expected to have radius 20, the default gradient, opacity 0.7 and max
        // intensity 0.
        val adapter = CallbackAdapter(15)
        val builder = adapter.target as HeatmapBuilder
        assertEquals(listOf<Any?>(20, HeatmapGradients.DEFAULT_GRADIENT, 0.7, 0.0),
            listOf(builder.radius, builder.gradient, builder.opacity, builder.maxIntensity))
        val gradient = gradients.ColorGradient(intArrayOf(1), floatArrayOf(1f))
        adapter.setRadius(50)
        adapter.setGradient(gradient)
        adapter.setOpacity(0.0)
        adapter.setMaxIntensity(3.5)
        adapter.setData(arrayListOf("p"))
        assertEquals(listOf<Any?>(50, gradient, 0.0, 3.5, listOf("p")),
            listOf(builder.radius, builder.gradient, builder.opacity, builder.maxIntensity, builder.data))
        // The failures mark the bounds. Radii 9 and 51 are rejected while 50 passes. Opacity must
        // lie in [0, 1], so 1.01 and -0.01 fail. An empty data list fails too.
        assertEquals("Radius not within bounds.", assertFailsWith<IllegalArgumentException> { adapter.setRadius(9) }.message)
        assertFailsWith<IllegalArgumentException> { adapter.setRadius(51) }
        assertEquals("Opacity must be in range [0, 1]", assertFailsWith<IllegalArgumentException> { adapter.setOpacity(1.01) }.message)
        assertFailsWith<IllegalArgumentException> { adapter.setOpacity(-0.01) }
        assertEquals("No input points.", assertFailsWith<IllegalArgumentException> { adapter.setData(ArrayList<Any>()) }.message)
    }

    @Test
    fun accessibilityProviderAsksTheAdapter() {
        val info = AccessibilityNodeInfo.obtain()
        // The overrides decide what the provider returns. Id 1 yields a node, focus 2 yields a
        // focus node, and action 16 on id 1 succeeds; every other input gives null or false.
        val adapter = object : CallbackAdapter(3) {
            override fun findDefaultIcon(virtualViewId: Int) = if (virtualViewId == 1) NodeInfo(info) else null
            override fun findFallbackIcon(focus: Int) = if (focus == 2) NodeInfo(info) else null
            override fun handleExtras(virtualViewId: Int, action: Int, arguments: Bundle?) = virtualViewId == 1 && action == 16
        }
        val provider = adapter.target as AccessibilityNodeProvider
        assertTrue(provider is NodeProviderApi26)
        assertSame(info, provider.createAccessibilityNodeInfo(1))
        assertSame(info, provider.findFocus(2))
        assertTrue(provider.performAction(1, 16, null))
        assertFalse(provider.performAction(1, 32, null))
        // An adapter without these overrides must report no focus node.
        assertNull((CallbackAdapter(4).target as AccessibilityNodeProvider).findFocus(2))
    }

    @Test
    fun contentInfoBuilder() {
        val clip = ClipData.newPlainText("label", "text")
        // The clip and source are passed at construction; flags, link uri and extras are set
        // afterwards, and all of them must reach the built ContentInfo.
        val adapter = CallbackAdapter(clip, ContentInfo.SOURCE_CLIPBOARD)
        val uri = Uri.parse("https://example.org/a")
        adapter.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        adapter.setContentUri(uri)
        adapter.setExtras(Bundle().apply { putString("k", "v") })
        val info = adapter.build().content.info
        assertSame(clip, info.clip)
        assertEquals(listOf<Any?>(ContentInfo.SOURCE_CLIPBOARD, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, uri, "v"),
            listOf(info.source, info.flags, info.linkUri, info.extras!!.getString("k")))
    }

    @Test
    fun toolbarItemSelection() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val menu = OptionsMenu(context)
        val handledItem = menu.add(0, 7, 0, "seven")
        val otherItem = menu.add(0, 8, 0, "eight")
        val toolbar = Toolbar()
        val view = ActionMenuView()
        val adapter = CallbackAdapter(view, 0)
        // An adapter built with 22 returns false even for the item that the activity handles.
        assertFalse(CallbackAdapter(view, 22).onMenuItemSelected(menu, handledItem))
        // An adapter built with 0 keeps returning false until both links below are in place.
        assertFalse(adapter.onMenuItemSelected(menu, handledItem))
        view.G = CallbackAdapter(toolbar, 0)
        assertFalse(adapter.onMenuItemSelected(menu, handledItem))
        toolbar.O = ToolbarMenuListener(ToolbarBar(toolbar, activity))
        // Item 7 is now handled through MenuActivity. Item 8 is not handled until
        // toolbar.M.handles is set to true.
        assertTrue(adapter.onMenuItemSelected(menu, handledItem))
        assertFalse(adapter.onMenuItemSelected(menu, otherItem))
        toolbar.M.handles = true
        assertTrue(adapter.onMenuItemSelected(menu, otherItem))
    }

    @Test
    fun menuModeChange() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val menu = OptionsMenu(context)
        val toolbar = Toolbar()
        // Wraps the toolbar bar. The first mode change opens panel 108 because the activity
        // prepares it. With prepare set to false nothing opens. Once the overflow is showing, the
        // panel is closed.
        val bar = CallbackAdapter(ToolbarBar(toolbar, activity), 22)
        bar.onMenuModeChange(menu)
        activity.prepare = false
        bar.onMenuModeChange(menu)
        toolbar.overflowShowing = true
        bar.onMenuModeChange(menu)
        assertEquals(listOf("open 108", "close 108"), activity.panels)

        val view = ActionMenuView()
        // With no callback on the view this call does nothing. After one is set, the menu is
        // forwarded to it exactly once.
        CallbackAdapter(view, 0).onMenuModeChange(menu)
        val changed = ArrayList<Menu>()
        view.B = object : MenuCallback {
            override fun onMenuItemSelected(menu: OptionsMenu, item: MenuItem) = false
            override fun onMenuModeChange(menu: OptionsMenu) { changed.add(menu) }
        }
        CallbackAdapter(view, 0).onMenuModeChange(menu)
        assertEquals(listOf<Menu>(menu), changed)
    }

    @Test
    fun fragmentResultGoesToTheLastRequest() {
        val results = ArrayList<String>()
        val manager = U_2()
        // The fragment registered under f1 records every result it receives.
        manager.c.fragments["f1"] = object : Fragment() {
            override fun u(requestCode: Int, resultCode: Int, data: Intent?) { results.add("$requestCode $resultCode ${data?.action}") }
        }
        val adapter = CallbackAdapter(manager, 0)
        // With no pending request, the result is dropped with a warning.
        adapter.onResult(ResultData(1, Intent("x")))
        assertTrue(lastLog().startsWith("FragmentManager/${Log.WARN}: No Activities were started for result"))
        // Two requests are added. A result goes to the most recently added one, so the first
        // result targets the unknown id gone, which only draws a warning.
        manager.E.add(P_2("f1", 5))
        manager.E.add(P_2("gone", 6))
        adapter.onResult(ResultData(1, Intent("first")))
        assertEquals("FragmentManager/${Log.WARN}: Activity result delivered for unknown Fragment gone", lastLog())
        // The next result reaches f1 with request code 5 and result code -1, after which no
        // request is left.
        adapter.onResult(ResultData(-1, Intent("second")))
        assertEquals(listOf("5 -1 second"), results)
        assertTrue(manager.E.isEmpty())
    }

    @Test
    fun cascadingMenuHover() {
        val opened = ArrayList<String>()
        fun submenuItem(menu: OptionsMenu, title: String) = (menu.addSubMenu(title).item as OptionsMenuItem)
            .apply { setOnMenuItemClickListener { opened.add(title); true } }
        val first = OptionsMenu(context)
        val second = OptionsMenu(context)
        // Delayed actions are posted to the main looper, which the test advances by hand.
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        popup.showingMenus.add(PopupEntry(first))
        popup.showingMenus.add(PopupEntry(second))
        val adapter = CallbackAdapter(popup, 0)
        val looper = shadowOf(Looper.getMainLooper())

        // A hover opens its submenu only after 200 ms: nothing has happened at 199 ms, and the
        // click fires at 200.
        adapter.onItemHoverEnter(first, submenuItem(first, "a"))
        looper.idleFor(Duration.ofMillis(199))
        assertEquals(emptyList(), opened)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("a"), opened)

        // Each new hover replaces the pending one, so of b, c, hidden and d only d fires. The
        // hover exit on first leaves d's pending open in place.
        adapter.onItemHoverEnter(first, submenuItem(first, "b"))
        adapter.onItemHoverEnter(second, submenuItem(second, "c"))
        adapter.onItemHoverEnter(OptionsMenu(context), submenuItem(first, "hidden"))
        adapter.onItemHoverEnter(second, submenuItem(second, "d"))
        adapter.onItemHoverExit(first, submenuItem(first, "e"))
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf("a", "d"), opened)

        // A hover exit in the same menu cancels f. An enabled item without a submenu opens
        // nothing, so the list stays a, d.
        adapter.onItemHoverEnter(second, submenuItem(second, "f"))
        adapter.onItemHoverExit(second, submenuItem(second, "g"))
        looper.idleFor(Duration.ofMillis(300))
        adapter.onItemHoverEnter(first, (first.add("plain") as OptionsMenuItem).apply { setOnMenuItemClickListener { opened.add("plain") } })
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf("a", "d"), opened)
    }

    @Test
    fun permissionRepliesParametersAndDtmfKeys() {
        val replies = ArrayList<String>()
        val reply = object : ChannelResult {
            override fun success(result: Any?) { replies.add("success $result") }
            override fun error(code: String, message: String?, details: Any?) { replies.add("$code: $message $details") }
        }
        // A permission result becomes success carrying the boolean. A request that is already in
        // progress becomes an error with code permissionRequestInProgress and null details.
        CallbackAdapter(reply, 0).onPermissionResult(true)
        CallbackAdapter(reply, 0).onPermissionResult(false)
        CallbackAdapter(reply, 0).onRequestInProgress()
        assertEquals(listOf("success true", "success false",
            "permissionRequestInProgress: Another permission request is already in progress null"), replies)

        val params = arrayListOf("a=1")
        // Form-encoding example: spaces become +, & becomes %26 and é becomes its UTF-8 bytes
        // %C3%A9. The pair is appended after the existing entry.
        CallbackAdapter(params, 0).addParameter("q", "tea & café x")
        assertEquals(listOf("a=1", "q=tea+%26+caf%C3%A9+x"), params)

        // Of codes 0 to 127, only #, * and the ten digits count as DTMF keys, listed in code
        // order.
        assertEquals("#*0123456789", (0..127).filter { CallbackAdapter.isDtmfKey(it) }.map { it.toChar() }.joinToString(""))
    }
}

/*
 * Maps many unrelated callback interfaces onto one class. Each constructor stores a kind code and
 * a target object. Most interface methods cast target to the type their role needs and forward to
 * it. A method called on an instance built for a different role fails its cast, so each method
 * must be paired with the matching constructor. Apart from constructor defaults, kind changes
 * behavior only in onMenuItemSelected and onMenuModeChange, where 22 selects the toolbar path.
 */
package app.bridge

import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.Window
import android.widget.EditText

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.U_2

import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import access.NodeInfo
import access.NodeProviderApi26
import access.NodeProviderBase
import adapters.MappingCollector
import analytics.AnalyticsConnection
import analyticsevents.EventReceiver
import appbar.ToolbarBar
import apps.AppInstance
import auth.AuthSettings
import auth.AuthUser
import auth.TokenResult
import authimpl.StoredUser
import authrequests.AuthRequest
import breadcrumbs.BreadcrumbSink
import breadcrumbs.EditTextHelper
import breadcrumbs.LogTask
import builders.SettingsBuilder
import channels.ChannelResult
import compat.ContentInfoCalls
import content.ContentBuilder
import content.ContentPayload
import content.PlatformContent
import crashsources.BreadcrumbRegistry
import gradients.ColorGradient
import heatmaps.HeatmapBuilder
import heatmaps.HeatmapGradients
import heatmapsinks.HeatmapOptionsSink
import mapevents.MarkerTapListener
import markers.MapMarker
import menu.CascadingPopup
import menu.MenuCallback
import menu.OptionsMenu
import menu.OptionsMenuItem
import params.ParameterSink
import permissions.PermissionCallback
import rendering.ItemRenderer
import results.ResultCallback
import results.ResultData
import tracking.EventSink
import listeners.ListenerProxy
import widgets.HoverListener
import widgets.ItemClickCallback

import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

open class CallbackAdapter(
    @JvmField val kind: Int,
    overload: Boolean
) : zzr, DownloadListener, ContentBuilder, Continuation<Any?, Any?>, MarkerTapListener, ResultCallback,
    BreadcrumbRegistry, EventReceiver, HeatmapOptionsSink, PermissionCallback,
    com.dexterous.flutterlocalnotifications.h_2, com.google.android.gms.common.internal.d_2, Flow<Any?>,
    MenuCallback, ParameterSink, HoverListener, ItemClickCallback {

    /**
     * The only state shared by every role. The constructors set it and registerBreadcrumbHandler
     * replaces it. It stays null when the primary constructor is used alone.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) : this(kind, false) {
        this.target = target
    }

    /**
     * Kind 3: sink becomes the target before the ListenerProxy wrapping this adapter is registered
     * with the connection's SDK, so anything arriving through the proxy already sees it.
     */
    constructor(connection: AnalyticsConnection, sink: EventSink) : this(3, false) {
        target = sink
        val listener = ListenerProxy(this, 1)
        connection.sdk.zzC(listener)
    }

    constructor(text: EditText) : this(24, false) {
        target = EditTextHelper(text)
    }

    /**
     * Kind 15 prepares a heatmap builder whose defaults pass the setRadius and setOpacity checks:
     * radius 20 is within 10..50 and opacity 0.7 is within [0, 1]. Every other kind gets a node
     * provider built around this adapter.
     */
    constructor(kind: Int) : this(kind, false) {
        when (kind) {
            15 -> {
                val builder = HeatmapBuilder()
                builder.radius = 20
                builder.gradient = HeatmapGradients.DEFAULT_GRADIENT
                builder.opacity = 0.7
                builder.maxIntensity = 0.0
                target = builder
            }
            else -> {
                // API 26 and later get NodeProviderApi26; older releases get NodeProviderBase.
                if (Build.VERSION.SDK_INT >= 26) {
                    target = NodeProviderApi26(this)
                } else {
                    target = NodeProviderBase(this)
                }
            }
        }
    }

    /**
     * Kind 4: setExtras, setContentUri, setFlags and build all work on the ContentInfo builder
     * created here from data and flags.
     */
    constructor(data: ClipData, flags: Int) : this(4, false) {
        target = ContentInfoCalls.newBuilder(data, flags)
    }

    companion object {

        // Digits, '#' and '*'
        @JvmStatic
        fun isDtmfKey(code: Int): Boolean =
            (48 <= code && code <= 57) || code == 35 || code == 42

        /**
         * Produces {"name":…,"parameters":{…}} with one entry per bundle key. For example, "tap"
         * with x=1 gives {"name":"tap","parameters":{"x":1}}, and an empty bundle gives empty
         * parameters. JSONObject.put throws JSONException for values it rejects, such as NaN or
         * infinite doubles, and onEvent catches it.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toJsonEvent(name: String, bundle: Bundle): String {
            val jSONObject = JSONObject()
            val jSONObject2 = JSONObject()
            for (str in bundle.keySet()) {
                jSONObject2.put(str, bundle.get(str))
            }
            jSONObject.put("name", name)
            jSONObject.put("parameters", jSONObject2)
            return jSONObject.toString()
        }

        /**
         * Resolves the FirebaseAuth of the request's named app, calls g with the tenant id only
         * when one is set, then returns f.
         */
        @JvmStatic
        fun getAuthUser(request: AuthRequest): AuthUser {
            val auth = FirebaseAuth.getInstance(AppInstance.forName(request.appName))
            val tenantId = request.tenantId
            if (tenantId != null) {
                auth.g(tenantId)
            }
            return auth.f
        }
    }

    /**
     * Chooses a channel from level and the two flags, then a call form from the argument count.
     * Because the switch is on level - 1, level 1 maps to levelOneLog and 4 to levelFourLog.
     * Levels 2 and 5 map to their first, second or plain variants, with first checked before
     * second. Level 3, or any other value, maps to fallbackLog. Example: level 5, first false,
     * second true, two args gives levelFiveSecondLog.logWithTwoArgs(message, a0, a1).
     */
    override fun zza(level: Int, message: String, args: List<*>, first: Boolean, second: Boolean) {
        val bridge = target as MeasurementBridge
        val logger = bridge.host.logger
        MeasurementHost.checkInitialized(logger)
        val channel = when (level - 1) {
            0 -> logger.levelOneLog
            1 -> if (first) {
                logger.levelTwoFirstLog
            } else if (second) {
                logger.levelTwoSecondLog
            } else {
                logger.levelTwoLog
            }
            3 -> logger.levelFourLog
            4 -> if (first) {
                logger.levelFiveFirstLog
            } else if (second) {
                logger.levelFiveSecondLog
            } else {
                logger.levelFiveLog
            }
            else -> logger.fallbackLog
        }
        when (args.size) {
            // The one-argument form takes the argument before the message. Zero or more than three
            // arguments fall to logMessage, which gets no arguments.
            1 -> channel.logWithArg(args[0], message)
            2 -> channel.logWithTwoArgs(message, args[0], args[1])
            3 -> channel.logWithThreeArgs(message, args[0], args[1], args[2])
            else -> channel.logMessage(message)
        }
    }

    /**
     * Open defaults report that no extra action is handled and, below, that no default or fallback
     * icon node is found; subclasses can override them.
     */
    open fun handleExtras(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean = false

    open fun findDefaultIcon(virtualViewId: Int): NodeInfo? = null
    open fun findFallbackIcon(focus: Int): NodeInfo? = null

    /**
     * Replaces whatever target held, so from then on onEvent forwards to this handler.
     */
    override fun registerBreadcrumbHandler(handler: BreadcrumbSink) {
        target = handler
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Continuation over a token task. task.result throws when the task failed, so this
     * continuation fails too. The FirebaseAuth comes from the stored user's app name, and the
     * token goes through K_2.h and K_2.e before the final zza call.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        val instance = FirebaseAuth.getInstance(AppInstance.forName((target as StoredUser).appName))
        val token = result.token
        com.google.android.gms.common.internal.K_2.h(token)
        com.google.android.gms.common.internal.K_2.e(token)
        val tenantId = instance.i
        val settings: AuthSettings?
        if (tenantId != null) {
            settings = AuthSettings(SettingsBuilder())
            settings.tenantId = tenantId
        } else {
            settings = null
        }
        return instance.e.zza(instance.a, settings, token)
    }

    /**
     * Kind 22 never handles the selection. For other kinds, the ActionMenuView's G must be a
     * CallbackAdapter whose target is a Toolbar. The result is true when toolbar.M.a() returns
     * true. Otherwise it is whatever the window callback returns for the options panel when O is
     * set, and false when G or O is null.
     */
    override fun onMenuItemSelected(menu: OptionsMenu, item: MenuItem): Boolean {
        when (kind) {
            22 -> return false
            else -> {
                val callback = (target as ActionMenuView).G
                var handled = false
                if (callback != null) {
                    val toolbar = (callback as CallbackAdapter).target as Toolbar
                    val selected: Boolean
                    if (toolbar.M.a()) {
                        selected = true
                    } else {
                        val listener = toolbar.O
                        selected = if (listener != null) {
                            listener.actionBar.windowCallback.wrapped.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)
                        } else {
                            false
                        }
                    }
                    if (selected) {
                        handled = true
                    }
                }
                return handled
            }
        }
    }

    override fun build(): ContentPayload =
        ContentPayload(PlatformContent((target as ContentInfo.Builder).build()))

    /**
     * Takes the newest request with pollLast, so the request is removed even when its fragment is
     * gone. An empty queue or an unknown who is logged and the result dropped. A found fragment
     * gets request.b, the result code and the data through u.
     */
    override fun onResult(obj: Any?) {
        val result = obj as ResultData
        val fragmentManager = target as U_2
        val request = fragmentManager.E.pollLast()
        if (request == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val store = fragmentManager.c
        val who = request.a
        val fragment = store.findFragmentByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        val resultCode = result.resultCode
        fragment.u(request.b, resultCode, result.data)
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoCalls.applyExtras(target as ContentInfo.Builder, bundle)
    }

    /**
     * Returns false when no item click listener is set; otherwise returns the listener's answer
     * for the item cached against this marker.
     */
    override fun onMarkerClick(marker: MapMarker): Boolean {
        val itemRenderer = target as ItemRenderer
        val listener = itemRenderer.itemClickListener
        return listener != null && listener.onItemClick(itemRenderer.markerCache.byMarker.get(marker))
    }

    /**
     * Radii outside 10..50 make this throw IllegalArgumentException.
     */
    override fun setRadius(radius: Int) {
        (target as HeatmapBuilder).radius = radius
        if (radius < 10 || radius > 50) {
            throw IllegalArgumentException("Radius not within bounds.")
        }
    }

    /**
     * Kind 22: an open overflow reports panel 108 closed. Otherwise panel 108 is reported opened
     * only if onPreparePanel for the options panel returns true. Other kinds forward to the
     * ActionMenuView's B when it is set.
     */
    override fun onMenuModeChange(menu: OptionsMenu) {
        when (kind) {
            22 -> {
                val bar = target as ToolbarBar
                val showing = bar.decorToolbar.toolbar.isOverflowShowing()
                val callback = bar.windowCallback
                // 108: the support action bar's panel
                if (showing) {
                    callback.onPanelClosed(108, menu)
                } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    callback.onMenuOpened(108, menu)
                }
            }
            else -> {
                val callback = (target as ActionMenuView).B
                if (callback != null) {
                    callback.onMenuModeChange(menu)
                }
            }
        }
    }

    /**
     * Passes all five values through unchanged to the ServiceHub target.
     */
    override fun onDownloadResult(source: String?, status: Int, ioException: IOException?, bytes: ByteArray?, headers: Map<*, *>?) {
        (target as ServiceHub).onDownloadComplete(source, status, ioException, bytes, headers)
    }

    override fun setGradient(gradient: ColorGradient) {
        (target as HeatmapBuilder).gradient = gradient
    }

    /**
     * An empty point list throws IllegalArgumentException.
     */
    override fun setData(points: ArrayList<*>) {
        (target as HeatmapBuilder).data = points
        if (points.isEmpty()) {
            throw IllegalArgumentException("No input points.")
        }
    }

    /**
     * Lets this adapter act as a Flow: collecting it collects target, with every emitted value
     * routed through a MappingCollector placed in front of collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val mapped = MappingCollector(collector, 1)
        (target as Flow<Any?>).collect(mapped)
    }

    /**
     * Removes only entries posted with menu as token, which is how onItemHoverEnter schedules its
     * DelayedAction.
     */
    override fun onItemHoverExit(menu: OptionsMenu, item: OptionsMenuItem) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onPermissionResult(granted: Boolean) {
        (target as ChannelResult).success(granted)
    }

    /**
     * Finds menu among showingMenus by identity and returns if it is absent. Otherwise it posts a
     * DelayedAction for the entry after it, 200 ms ahead on the uptime clock. Example: with [A, B,
     * C] showing, hovering in B gives next C, and hovering in C gives next null.
     */
    override fun onItemHoverEnter(menu: OptionsMenu, item: OptionsMenuItem) {
        val popup = target as CascadingPopup
        val handler = popup.handler
        // A null token clears every pending callback and message, not just those for this menu.
        handler.removeCallbacksAndMessages(null)
        val entries = popup.showingMenus
        val size = entries.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === entries.get(index).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next = if (index < entries.size) entries.get(index) else null
        val action = DelayedAction(this, next, item, menu, 9)
        val time = SystemClock.uptimeMillis() + 200L
        // Using menu as token lets onItemHoverExit cancel this action alone.
        popup.handler.postAtTime(action, menu, time)
    }

    override fun setContentUri(uri: Uri?) {
        ContentInfoCalls.applyLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun setMaxIntensity(maxIntensity: Double) {
        (target as HeatmapBuilder).maxIntensity = maxIntensity
    }

    override fun onRequestInProgress() {
        (target as ChannelResult).error(
            "permissionRequestInProgress",
            "Another permission request is already in progress",
            null
        )
    }

    /**
     * Values outside [0, 1] throw IllegalArgumentException.
     */
    override fun setOpacity(opacity: Double) {
        (target as HeatmapBuilder).opacity = opacity
        if (opacity < 0.0 || opacity > 1.0) throw IllegalArgumentException("Opacity must be in range [0, 1]")
    }

    /**
     * Appends name=value with only the value URL-encoded as UTF-8; ("q", "a b&c") adds
     * "q=a+b%26c". Locale.US keeps the formatting independent of the device locale.
     */
    override fun addParameter(name: String, value: String) {
        (target as ArrayList<String>).add(String.format(Locale.US, "%s=%s", name, URLEncoder.encode(value, "UTF-8")))
    }

    /**
     * Does nothing while target is null. Otherwise the event becomes "$A$:" plus the toJsonEvent
     * text and is timestamped relative to core.startTime: now 10500 with startTime 10000 gives
     * 500. A LogTask is then submitted to the common worker. A JSONException is logged and the
     * event dropped.
     */
    override fun onEvent(name: String, bundle: Bundle) {
        val handler = target as BreadcrumbSink?
        if (handler != null) {
            try {
                val event = "\$A\$:" + toJsonEvent(name, bundle)
                val core = handler.core
                val timestamp = System.currentTimeMillis() - core.startTime
                core.workers.common.submit(LogTask(core, timestamp, event, 1))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    override fun setFlags(flags: Int) {
        ContentInfoCalls.applyFlags(target as ContentInfo.Builder, flags)
    }
}

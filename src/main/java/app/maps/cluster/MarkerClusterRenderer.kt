/*
 * Renders clustered map points. render passes each group to ClusterMarkerUpdater with one shared
 * MarkerModifier. It then runs and clears the queued marker moves under the modifier's lock, so
 * new markers reach their final positions. Every icon comes from one IconGenerator whose oval
 * background is recoloured just before each bitmap is made. Taps on item markers reach
 * itemClickListener through the CallbackAdapter installed at construction.
 */
package app.maps.cluster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

import com.google.android.gms.maps.model.LatLng

import app.bridge.CallbackAdapter
import clustering.ClusterManager
import clustering.GroupItem
import clustering.MarkerGroup
import icons.IconGenerator
import markers.MarkerIcon
import rendering.ItemClickListener
import rendering.ItemRenderer
import rendering.MarkerCache

import kotlin.concurrent.withLock

/**
 * Draws groups as markers of the cluster manager's collections and maps taps on item markers back
 * to their items.
 */
class MarkerClusterRenderer(
    context: Context,
    @JvmField val clusterManager: ClusterManager,
    @JvmField val defaultColorHex: String,
    @JvmField val minClusterSize: Int
) : ItemRenderer {

    override var itemClickListener: ItemClickListener? = null
    override val markerCache = MarkerCache<GroupItem>()

    /**
     * The same instance as markerCache, exposed as a field.
     */
    @JvmField val itemMarkerCache = markerCache
    @JvmField val groupMarkerCache = MarkerCache<MarkerGroup>()
    @JvmField val icons = HashMap<Int, MarkerIcon>()
    @JvmField val coloredCircleBackground = ShapeDrawable(OvalShape())
    @JvmField val iconGenerator = IconGenerator(context, coloredCircleBackground)

    init {
        clusterManager.itemMarkers.tapListener = CallbackAdapter(this, 0)
    }

    /**
     * Renders every group, new markers starting at start when it is given, then runs the queued
     * moves. Returns the markers rendered.
     */
    fun render(groups: Collection<MarkerGroup>, start: LatLng?): Set<PositionedMarker> {
        val rendered = HashSet<PositionedMarker>()
        val modifier = MarkerModifier(this)
        for (group in groups) {
            ClusterMarkerUpdater.render(ClusterMarkerUpdater(this, group, rendered, start), modifier)
        }
        // Queued moves run only after every group has placed its markers, so a new marker first
        // appears at start and then jumps to its item.
        modifier.lock.withLock {
            modifier.pendingAdds.forEach { it.run() }
            modifier.pendingAdds.clear()
        }
        return rendered
    }

    fun itemIcon(label: String, colorHex: String): Bitmap {
        // Color.parseColor throws IllegalArgumentException for an unparsable string. The colour
        // stays on the shared background until the next call changes it.
        coloredCircleBackground.paint.color = Color.parseColor(colorHex)
        return iconGenerator.makeIcon(label)
    }

    fun clusterIcon(count: String, colorHex: String): Bitmap = itemIcon(count, colorHex)

    companion object {
        @JvmField
        val BUCKETS = intArrayOf(10, 20, 50, 100, 200, 500, 1000)
    }
}

package app.maps.cluster

import com.google.android.gms.maps.model.LatLng

import markers.MapMarker
import rendering.ItemRenderer

import java.util.concurrent.locks.ReentrantLock

data class PositionedMarker(@JvmField val marker: MapMarker)

/**
 * Collects the moves that rendering queues; pendingAdds is guarded by lock.
 */
class MarkerModifier(@JvmField val renderer: ItemRenderer) {
    @JvmField val lock = ReentrantLock()
    @JvmField val pendingAdds = ArrayList<MarkerAnimation>()
}

/**
 * Moves a new marker from where it started to its real position.
 */
class MarkerAnimation(
    @JvmField val renderer: MarkerClusterRenderer,
    @JvmField val positioned: PositionedMarker,
    @JvmField val from: LatLng,
    @JvmField val to: LatLng
) : Runnable {
    override fun run() {
        positioned.marker.updatePosition(to)
    }
}

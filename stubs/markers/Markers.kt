// Stand-in for the maps SDK's markers: a collection keeps the markers added, with their state,
// and delivers taps.
package markers

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import mapevents.MarkerTapListener

/**
 * Keeps each marker's state in plain fields, unlike the maps SDK, where every marker call goes to
 * the map remotely and can throw RuntimeRemoteException; no call here can fail that way.
 */
class MarkerIcon(@JvmField val bitmap: Bitmap)

class MapMarkerOptions {
    @JvmField var markerPosition: LatLng? = null
    @JvmField var zIndex = 0f
    @JvmField var icon: MarkerIcon? = null

    fun position(latLng: LatLng): MapMarkerOptions = apply { markerPosition = latLng }
}

class MapMarker(options: MapMarkerOptions) {
    @JvmField val delegate = Delegate(options.markerPosition!!, options.zIndex, options.icon)

    fun currentTitle(): String? = delegate.title
    fun updateTitle(title: String?) { delegate.title = title }
    fun currentPosition(): LatLng = delegate.position
    fun updatePosition(position: LatLng) { delegate.position = position }
    fun updateIcon(icon: MarkerIcon?) { delegate.icon = icon }

    // The map's side of a marker, reached through remote calls.
    class Delegate(@JvmField var position: LatLng, @JvmField var zIndex: Float, @JvmField var icon: MarkerIcon?) {
        @JvmField var title: String? = null
        @JvmField var snippet: String? = null
        @JvmField var infoWindowShown = false
        @JvmField var infoWindowShows = 0

        fun zzl(): String? = snippet
        fun zzy(snippet: String?) { this.snippet = snippet }
        fun zzC(zIndex: Float) { this.zIndex = zIndex }
        fun zzH(): Boolean = infoWindowShown
        fun zzD() {
            infoWindowShown = true
            infoWindowShows++
        }
    }
}

class MarkerCollection {
    @JvmField val markers = ArrayList<MapMarker>()
    @JvmField var tapListener: MarkerTapListener? = null

    fun addMarker(options: MapMarkerOptions): MapMarker = MapMarker(options).also { markers.add(it) }

    fun tap(marker: MapMarker): Boolean = marker in markers && tapListener?.onMarkerClick(marker) == true
}

// Stand-in for the maps SDK's marker click listener.
package mapevents

import markers.MapMarker

interface MarkerTapListener {
    fun onMarkerClick(marker: MapMarker): Boolean
}

// Stand-in for the maps utilities' heatmap tile provider builder and its default gradient.
package heatmaps

import android.graphics.Color
import gradients.ColorGradient

class HeatmapBuilder {
    @JvmField var radius = 0
    @JvmField var gradient: ColorGradient? = null
    @JvmField var opacity = 0.0
    @JvmField var maxIntensity = 0.0
    @JvmField var data: ArrayList<*>? = null
}

object HeatmapGradients {
    @JvmField
    val DEFAULT_GRADIENT = ColorGradient(intArrayOf(Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)), floatArrayOf(0.2f, 1f))
}

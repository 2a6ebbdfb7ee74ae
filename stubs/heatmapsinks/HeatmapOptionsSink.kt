// Stand-in for the Flutter maps plugin's heatmap options sink.
package heatmapsinks

import gradients.ColorGradient

interface HeatmapOptionsSink {
    fun setRadius(radius: Int)
    fun setGradient(gradient: ColorGradient)
    fun setData(points: ArrayList<*>)
    fun setMaxIntensity(maxIntensity: Double)
    fun setOpacity(opacity: Double)
}

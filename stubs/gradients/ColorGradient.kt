// Stand-in for the maps utilities' heatmap gradient.
package gradients

class ColorGradient(@JvmField val colors: IntArray, @JvmField val startPoints: FloatArray)

// Stand-in for the maps SDK's bitmap descriptor factory and the maps utilities' icon generator,
// which draws its background and a TextView holding the text into a bitmap.
package icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import markers.MarkerIcon

object BitmapIcons {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap): MarkerIcon = MarkerIcon(bitmap)
}

class IconGenerator(@JvmField val context: Context, private val background: Drawable) {
    @JvmField val textView = TextView(context).apply { layoutParams = ViewGroup.LayoutParams(-2, -2); setPadding(8, 8, 8, 8) }

    fun makeIcon(text: String): Bitmap {
        textView.text = text
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = maxOf(textView.measuredWidth, 1)
        val height = maxOf(textView.measuredHeight, 1)
        textView.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        background.setBounds(0, 0, width, height)
        background.draw(canvas)
        textView.draw(canvas)
        return bitmap
    }
}

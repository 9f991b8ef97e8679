/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view when a positive
 * corner radius is set. With a radius of zero or less it draws exactly as AspectRatioImageView
 * does.
 */
package tv.belsario.ui.presentations.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AspectRatioImageView(context, attrs) {
    private val clipPath = Path()
    private val clipRect = RectF()
    private var cornerRadius = 0f

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        when {
            cornerRadius > 0 -> {
                clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
                // Reset is needed because addRoundRect appends to the path, so shapes from earlier
                // draws would otherwise accumulate.
                clipPath.reset()
                clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
                canvas.clipPath(clipPath)
            }
        }

        super.onDraw(canvas)
    }
}

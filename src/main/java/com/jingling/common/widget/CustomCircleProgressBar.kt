/*
 * setProgressNormal stores a clamped percent and invalidates the view. onDraw then draws the full
 * background ring and the progress arc over it. Both are inset by half the stroke width, so the
 * rounded stroke stays inside the view's bounds.
 */
package com.jingling.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise from the top by [getProgress] percent (0..100). */
class CustomCircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var progress = 0
        private set

    private val ringWidth = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    /** Sets the progress without animation, clamped to 0..100. */
    fun setProgressNormal(value: Int) {
        // Out-of-range values clamp. For example, 150 draws a full ring and -5 draws none.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val half = ringWidth / 2
        oval.set(half, half, width - half, height - half)
        paint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FFE400")
        // Percent becomes degrees at 3.6 each, starting at the top (-90). For example, 25 sweeps
        // 90 degrees, ending at the right.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)
    }
}

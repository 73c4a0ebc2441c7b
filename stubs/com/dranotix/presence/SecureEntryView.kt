// Stand-in for the SecureEntry library's barcode view (com.dranotix.presence, not served by any
// registry): draws the ticket's token as a PDF417 barcode (ZXing) with a subtitle under it, and,
// once enableAnimation() is called, a bar that sweeps across the barcode in step with the synced
// SecureEntryClock so a live screen can be told from a screenshot.
package com.dranotix.presence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.dranotix.presence.time.SecureEntryClock
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.pdf417.PDF417Writer

class SecureEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var barcode: Bitmap? = null
    private var subtitle: String? = null
    private var animated = false
    private val clock = SecureEntryClock.getInstance(context)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }
    private val barPaint = Paint().apply { color = Color.argb(160, 2, 108, 223) }

    /** The PDF417 barcode of [token]; the stand-in draws third-party tokens the same way. */
    fun setToken(token: String, isThirdParty: Boolean) {
        val matrix = PDF417Writer().encode(token, BarcodeFormat.PDF_417, 0, 0, mapOf(EncodeHintType.MARGIN to 1))
        barcode = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
                setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        requestLayout()
        invalidate()
    }

    fun setPdf417Subtitle(text: String?) {
        subtitle = text
        invalidate()
    }

    fun enableAnimation() {
        animated = true
        postInvalidateOnAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val image = barcode
        val barcodeHeight = if (image == null) 0 else width * image.height / image.width
        val textHeight = if (subtitle.isNullOrEmpty()) 0 else (textPaint.textSize * 2).toInt()
        setMeasuredDimension(width, resolveSize(barcodeHeight + textHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = barcode ?: return
        val target = Rect(0, 0, width, width * image.height / image.width)
        canvas.drawBitmap(image, null, target, null)
        if (animated) {
            val phase = (clock.currentTimeMillis() % SWEEP_MILLIS).toFloat() / SWEEP_MILLIS
            val x = phase * (width - BAR_WIDTH)
            canvas.drawRect(x, 0f, x + BAR_WIDTH, target.bottom.toFloat(), barPaint)
            postInvalidateOnAnimation()
        }
        subtitle?.let { canvas.drawText(it, width / 2f, target.bottom + textPaint.textSize * 1.5f, textPaint) }
    }

    private companion object {
        const val SWEEP_MILLIS = 2000L
        const val BAR_WIDTH = 12f
    }
}

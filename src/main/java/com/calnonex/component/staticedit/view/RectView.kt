/*
 * Draws a stroked rectangle outline, optionally rotated, plus a square handle bitmap centred on
 * its bottom-right corner once a clip size is set. The starting rectangle comes from XML
 * attributes, and setRect, setRotate and setRotateCenter change it later and request a redraw.
 * displayRect is read in screen coordinates: onLayout records where this view sits on screen, and
 * onDraw shifts the canvas back by that amount before drawing.
 */
package com.calnonex.component.staticedit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calnonex.component.staticedit.R

class RectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val bounds = Rect()
    private var rotate = 0f
    private var startX = 0f
    private var startY = 0f
    private var borderColor = Color.parseColor("#FCDF00")
    private var borderWidth = 4f
    private var rectWidth = 0f
    private var rectHeight = 0f
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var matrix = Matrix()
    private val displayRect = Rect()
    private val path = Path()
    private val clipRect = Rect()
    private val screenLocation = IntArray(2)
    private var rotateCenterMode = 1
    /**
     * Built on first use, which is the first draw with a non-empty clipRect, as a 32dp square; the
     * class's own getBitmap and dpToPx run here because members take precedence over the
     * same-named top-level functions.
     */
    private val resizeBitmapHolder = lazy {
        this@RectView.getBitmap(R.drawable.btn_rotate, dpToPx(32))
    }
    private val resizeRect = Rect()

    private val resizeBitmap: Bitmap by resizeBitmapHolder

    init {
        // 从属性集合中获取自定义属性的值
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectView)
        startX = typedArray.getDimension(R.styleable.RectView_rv_start_x, 0f)
        startY = typedArray.getDimension(R.styleable.RectView_rv_start_y, 0f)
        rectWidth = typedArray.getDimension(R.styleable.RectView_rv_rect_width, 0f)
        rectHeight = typedArray.getDimension(R.styleable.RectView_rv_rect_height, 0f)
        borderColor = typedArray.getColor(R.styleable.RectView_rv_border_color, Color.parseColor("#FCDF00"))
        borderWidth = typedArray.getDimension(R.styleable.RectView_rv_border_width, 4f)
        typedArray.recycle()

        // Attribute dimensions default to 0, so without them the rectangle starts empty.
        displayRect.set(startX.toInt(), startY.toInt(), (startX + rectWidth).toInt(), (startY + rectHeight).toInt())

        // 初始化画笔对象
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth
    }

    override fun onDraw(canvas: Canvas) {
        bounds.setEmpty()
        bounds.set(0, 0, displayRect.width(), displayRect.height())
        canvas.save()
        // Undoing the view's own screen offset lets displayRect be given in screen pixels; a view
        // at screen y 200 with displayRect top 250 draws the rectangle 50px below its own top.
        canvas.translate(-screenLocation[0].toFloat(),-screenLocation[1].toFloat())
        canvas.translate(displayRect.left.toFloat(), displayRect.top.toFloat())
        // 1：以左上角为旋转中心；0：以矩形中心为旋转中心
        if (rotateCenterMode == 1) {
            canvas.rotate(rotate, bounds.left.toFloat(), bounds.top.toFloat())
        } else if (rotateCenterMode == 0){
            // Since bounds starts at 0, this is the rectangle's centre: a 200x100 rectangle
            // rotates about (100, 50).
            canvas.rotate(rotate, (bounds.left + bounds.width()) / 2f, (bounds.top + bounds.height()) / 2f)
        }
        canvas.drawRect(bounds, borderPaint)
        if (!clipRect.isEmpty) {
            resizeRect.setEmpty()
            // The handle is sized by clipRect and centred on the bottom-right corner; with
            // clipRect 40x40 and bounds 200x100 it covers (180, 80)-(220, 120), and it turns with
            // the rectangle because it is drawn on the rotated canvas.
            val left = bounds.right - clipRect.width() / 2
            val top = bounds.bottom - clipRect.height() / 2
            val right = bounds.right + clipRect.width() / 2
            val bottom = bounds.bottom + clipRect.height() / 2
            resizeRect.set(left, top, right, bottom)
            if (!resizeBitmap.isRecycled) {
                canvas.drawBitmap(resizeBitmap, null, resizeRect, null)
            }
        }
        canvas.restore()
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The screen position is refreshed only when the layout bounds change.
            getLocationOnScreen(screenLocation)
        }
    }

    fun setRotate(newRotate: Float) {
        rotate = newRotate
        invalidate()
    }

    fun setRotateCenter(centerMode: Int = 1) {
        rotateCenterMode = centerMode
        invalidate()
    }

    fun setRect(left: Int = 0, top: Int = 0, right: Int, bottom: Int) {
        // right and bottom act as width and height here: setRect(10, 20, 100, 50) gives (10,
        // 20)-(110, 70).
        displayRect.set(left, top, right + left, bottom + top)
        invalidate()
    }

    fun setRect(rect: Rect) {
        displayRect.set(rect)
        invalidate()
    }

    /**
     * Neither paint setter calls invalidate, so the change shows on the next redraw.
     */
    fun setBorderWidth(width: Int) {
        borderWidth = width.toFloat()
        borderPaint.strokeWidth = borderWidth
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        borderPaint.color = color
    }

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The drawable drawn into a square bitmap of the given size.
     */
    private fun getBitmap(resId: Int, size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // If the drawable cannot be loaded, the new bitmap is returned still transparent.
        ContextCompat.getDrawable(context, resId)?.run {
            setBounds(0, 0, size, size)
            draw(Canvas(bitmap))
        }
        return bitmap
    }

    /**
     * left and top stay 0, so right and bottom become the handle's width and height; both must be
     * positive for onDraw to draw it.
     */
    fun setClipRect(right: Int = 0, bottom: Int = 0) {
        clipRect.setEmpty()
        clipRect.right = right
        clipRect.bottom = bottom
    }

}

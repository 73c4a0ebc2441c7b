package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.dranotix.tickets.ModuleBaseDelegate
import com.dranotix.tickets.R
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsThemeUtil

class ModuleBase : ConstraintLayout, TicketsSDKModule {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        init()
    }

    /**
     * These are only defaults; property initializers run before each constructor body, so init()
     * always replaces both.
     */
    private var brandingColor = 0xFF026CDF.toInt()
    private var textColor = 0xFFFFFFFF.toInt()

    var leftClickListenerForOrderSelector: ((extraData: ExtraData)-> Unit)? = null
        private set
    var middleClickListenerForOrderSelector: ((extraData: ExtraData)-> Unit)? = null
        private set
    var rightClickListenerForOrderSelector: ((extraData: ExtraData)-> Unit)? = null
        private set
    var moduleBaseDelegate: ModuleBaseDelegate? = null

    fun setListener(listener: ModuleBaseDelegate) {
        moduleBaseDelegate = listener
    }

    private fun init() {
        inflateView()
        // Colors are read once here; a later theme change does not reach the buttons until a
        // setXButtonText call runs setButtonTheme again.
        brandingColor = TMTicketsBrandingColor.getBrandingOrTMColor(context)
        textColor = TMTicketsThemeUtil.getTheme(context).color
    }

    private fun inflateView() {
        inflate(context, R.layout.tickets_base_module_layout, this)
    }

    /**
     * this sets a custom view into the header of the Module which allows for consumers to override the default header
     * @param view The custom header view
     */
    fun setHeader(view: View) {
        with(findViewById<ConstraintLayout>(R.id.tickets_header_container)) {
            // The container holds one header at a time; any earlier header is dropped.
            removeAllViews()
            addView(view)
            // Read the params only after addView, which gives the child ConstraintLayout params if
            // it had none; reading them earlier could fail the cast.
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.apply {
                topToTop = R.id.tickets_header_container
                startToStart = R.id.tickets_header_container
                endToEnd = R.id.tickets_header_container
            }
            // Reassigning the params makes the new constraints take effect, pinning the header to
            // the container's top, start and end.
            view.layoutParams = layoutParams
        }
    }

    /**
     * this inflates a custom xml layout into the header of the Module which allows for consumers to override the default header
     * @param xml: The id of the layout xml to inflate
     */
    fun setHeader(@LayoutRes xml: Int): View {
        return with(findViewById<ConstraintLayout>(R.id.tickets_header_container)) {
            removeAllViews()
            // View.inflate with a non-null root returns that root, so this returns the header
            // container, not the root of the inflated layout.
            inflate(context, xml, this)
        }
    }


    /**
     * this sets a custom imageview into the header of the Module which allows for consumers to set the image of their choice
     * @param iv: The imageview to set into the header
     */
    fun setHeader(iv: ImageView) {
        with(findViewById<ConstraintLayout>(R.id.tickets_header_container)) {
            removeAllViews()
            addView(iv)
            val layoutParams = iv.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.apply {
                topToTop = R.id.tickets_header_container
                startToStart = R.id.tickets_header_container
                endToEnd = R.id.tickets_header_container
            }
            iv.layoutParams = layoutParams
            // Lets the image view's bounds follow the drawable's aspect ratio instead of a fixed
            // box.
            iv.adjustViewBounds = true
        }
    }

    /**
     * sets the string for the left button
     * @param text: the text string for the button
     */
    fun setLeftButtonText(text: String) {
        // A button becomes visible and themed only when its text is set.
        with(firstButton) {
            setButtonTheme(this)
            this.visibility = VISIBLE
            this.text = text
        }
    }

    /**
     * sets the string for the middle button
     * @param text: the text string for the button
     */
    fun setMiddleButtonText(text: String) {
        with(findViewById<MaterialButton>(R.id.tickets_module_btn2)) {
            setButtonTheme(this)
            this.visibility = VISIBLE
            this.text = text
        }
    }

    /**
     * sets the string for the right button
     * @param text: the text string for the button
     */
    fun setRightButtonText(text: String) {
        with(findViewById<MaterialButton>(R.id.tickets_module_btn3)) {
            setButtonTheme(this)
            this.visibility = VISIBLE
            this.text = text
        }
    }

    /**
     * This function sets a click listener for when the left button is clicked
     * @param listener: this lambda gets invoked when the left button is clicked
     */
    fun setLeftClickListener(listener: (view: View) -> Unit) {
        firstButton.setOnClickListener {
            // The delegate is notified before the caller's listener, with the button's current
            // text and this fixed label.
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "LeftClick")
            listener(it)
        }
    }

    /**
     * This function sets a click listener for when the middle button is clicked
     * @param listener: this lambda gets invoked when the middle button is clicked
     */
    fun setMiddleClickListener(listener: (view: View) -> Unit) {
        findViewById<MaterialButton>(R.id.tickets_module_btn2).setOnClickListener {
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "MiddleButton")
            listener(it)
        }
    }

    /**
     * This function sets a click listener for when the right button is clicked
     * @param listener: this lambda gets invoked when the right button is clicked
     */
     fun setRightClickListener(listener: (view: View) -> Unit) {
        findViewById<MaterialButton>(R.id.tickets_module_btn3).setOnClickListener {
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "RightClick")
            listener(it)
        }
    }

    /**
     * This function sets a click listener for when the left button is clicked
     * @param listener: this lambda gets invoked with an ExtraData when the left button is clicked
     */
     fun setLeftClickListenerWithOrderSelector(listener: (extraData: ExtraData) -> Unit) {
        leftClickListenerForOrderSelector = listener
        // This replaces any listener set by setLeftClickListener on the same button, and that
        // plain setter in turn replaces this one, while leftClickListenerForOrderSelector keeps
        // its old value.
        firstButton.setOnClickListener {
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "LeftClick")
            // Clicks from the button carry no order, so the order field is null here.
            listener(ExtraData(it))
        }
    }

     /**
      * The cast throws if the view with this id is not a MaterialButton.
      */
     val firstButton: MaterialButton
         get() = findViewById<View>(R.id.tickets_module_btn1) as MaterialButton


    /**
     * This function sets a click listener for when the middle button is clicked
     * @param listener: this lambda gets invoked with an ExtraData when the middle button is clicked
     */
     fun setMiddleClickListenerWithOrderSelector(listener: (extraData: ExtraData) -> Unit) {
        middleClickListenerForOrderSelector = listener
        findViewById<MaterialButton>(R.id.tickets_module_btn2).setOnClickListener {
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "MiddleButton")
            listener(ExtraData(it))
        }
    }

    /**
     * This function sets a click listener for when the right button is clicked
     * @param listener: this lambda gets invoked with an ExtraData when the right button is clicked
     */
     fun setRightClickListenerWithOrderSelector(listener: (extraData: ExtraData) -> Unit) {
        rightClickListenerForOrderSelector = listener
        findViewById<MaterialButton>(R.id.tickets_module_btn3).setOnClickListener {
            moduleBaseDelegate?.userDidPressActionButton((it as MaterialButton).text.toString(), "RightClick")
            listener(ExtraData(it))
        }
    }

    private fun setButtonTheme(button: MaterialButton) {
        button.setTextColor(textColor)
        button.setBackgroundTintList(ColorStateList.valueOf(brandingColor))
    }

    /**
     * The data class for extra information passed to the click listeners
     * @param view: The view that invoked the callback
     * @param order (optional): the order related to the click
     */
    data class ExtraData(val view: View, val order: TicketsModuleDelegate.Order? = null)

    /**
     * This is a data class to override the text in a textview
     * @param text: The string for the label
     * @param orientation (optional): the gravity
     */
    data class TextOverride(
        val text: String,
        val orientation: TextOverride.Orientation? = null
    ) {
        fun override(textView: TextView) {
            textView.setText(text)
            // A null orientation leaves the text view's gravity unchanged.
            orientation?.let {
                textView.gravity = when (it) {
                    // START and END follow layout direction, so LEFT puts text on the right in a
                    // right-to-left layout.
                    Orientation.LEFT -> Gravity.START
                    Orientation.CENTER -> Gravity.CENTER
                    Orientation.RIGHT -> Gravity.END
                }
            }
        }

        enum class Orientation { LEFT, CENTER, RIGHT }
    }

    /**
     * Each constructor sets only one of imageUrl or imageDrawableSrc, so override() uses exactly
     * one image source.
     */
    class ImageOverride {
        /**
         * This provides up 2 options to load. Either from an url or from a resource file
         */
        var imageUrl: String? = null
            private set
        var gradientAlpha: Float? = null
            private set
        var imageDrawableSrc: Int? = null
            private set

        constructor(src: Int, gradientAlpha: Float? = null) {
            imageDrawableSrc = src
            this.gradientAlpha = gradientAlpha
        }

        constructor(url: String, gradientAlpha: Float? = null) {
            imageUrl = url
            this.gradientAlpha = gradientAlpha
        }

        fun override(imageView: ImageView) {
            imageUrl?.let {
                // Picasso loads in the background; the image is scaled to fill 300 by 300 pixels
                // and the overflow is cropped around the center.
                Picasso.get().load(imageUrl).resize(300, 300).centerCrop().into(imageView)
            }
            imageDrawableSrc?.let {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, it))
            }

            // gradientAlpha is the blend ratio toward black at the bottom: 0 gives plain white, 1
            // gives white fading to black, and 0.5 gives white fading to mid grey.
            gradientAlpha?.let {
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        Color.WHITE,
                        ColorUtils.blendARGB(Color.WHITE, Color.BLACK, it)
                    )
                )
                // The gradient is the background, so it shows only where the image is transparent
                // or does not cover the view.
                imageView.background = gradientDrawable
            }
        }
    }
}

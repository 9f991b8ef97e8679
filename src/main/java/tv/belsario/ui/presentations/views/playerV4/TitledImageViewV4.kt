/*
 * Builds a vertical card with a title, a subtitle and an image area. The image area is a
 * RelativeLayout that stacks a rounded picture, a video status overlay and, once a bitmap loads,
 * an extend button in its bottom-right corner. The init block reads styled attributes first, then
 * builds children sized from them, then shows the optional default drawable, so that order
 * matters. Sizing runs in two stages: resizeImageView sets the picture's width to the configured
 * width and derives its height from the aspect ratio, then onMeasure records the measured picture
 * size and onLayout copies it onto the container. The layoutPending flag, shared by these steps,
 * limits follow-up container layouts to one per reset.
 */
package tv.belsario.ui.presentations.views.playerV4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import tv.belsario.R
import tv.belsario.ui.util.AttrStyleResolver
import tv.belsario.ui.presentations.views.RoundedImageView
import tv.belsario.ui.presentations.views.BelsarioImageButton
import tv.belsario.ui.presentations.views.BelsarioTextView
import tv.belsario.ui.presentations.views.VideoStatusView
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

class TitledImageViewV4 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.vzb_titledImageV4Style
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TitledImageViewV4"

        /**
         * These values are in dp, and each is converted with dpToPx against the current display
         * density before use.
         */
        private const val DEFAULT_IMAGE_WIDTH = 240
        private const val TITLE_SUBTITLE_MARGIN = 8
        private const val IMAGE_TOP_MARGIN = 20
        private const val CORNER_RADIUS = 12
        private const val EXTEND_BUTTON_SIZE = 56
    }

    private var titleView: BelsarioTextView? = null
    private var subtitleView: BelsarioTextView? = null
    private var imageContainer: RelativeLayout? = null
    private var imageView: RoundedImageView? = null
    var videoStatusView: VideoStatusView? = null
        private set
    private var extendButton: BelsarioImageButton? = null

    /**
     * These hold the last picture size recorded by onMeasure, which onLayout pushes to the
     * container's layout params; both stay 0 until a picture with a drawable has been measured
     * with positive height.
     */
    private var imageHeight: Int = 0
    private var imageWidth: Int = 0
    /**
     * False means onLayout may request one more container layout; onLayout sets it true, and only
     * resizeImageView or a successful load sets it back to false.
     */
    private var layoutPending: Boolean = false

    /**
     * After readAttributes this holds the resource id, or -1 when the attribute is absent;
     * applyDefaultImage skips -1.
     */
    private var defaultImageDrawable: Int? = null
    private var defaultImageTint: Int = 0
    private var defaultImageAlpha: Float = 1.0f
    /**
     * Field initializers run before init, so this dp-based default already exists when
     * readAttributes passes it as the fallback width.
     */
    private var configuredImageWidth: Int = dpToPx(DEFAULT_IMAGE_WIDTH)
    private var cornerRadius: Float = dpToPx(CORNER_RADIUS).toFloat()
    private var titleSubtitleMargin: Int = 0
    private var imageTopMargin: Int = 0
    /**
     * hideExtendButton sets this false and nothing here sets it back, so buttons created by later
     * loads also start hidden.
     */
    private var extendButtonVisible: Boolean = true
    /**
     * This is kept so a listener set before the button exists is attached when createExtendButton
     * builds it.
     */
    private var extendButtonListener: OnClickListener? = null

    /**
     * The cache is created lazily by the first findCachedViewById call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        orientation = VERTICAL
        // Attributes must be read before children are built because child layout params use the
        // configured width and margins; the default image is applied last because it needs
        // imageView to exist.
        readAttributes(context, attrs, defStyleAttr)
        createChildViews(context, attrs, defStyleAttr)
        applyDefaultImage()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, styleId: Int) {
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.VZBTitledImageViewV4,
            styleId,
            0
        )

        try {
            defaultImageDrawable = ta.getResourceId(
                R.styleable.VZBTitledImageViewV4_vzb_defaultImageDrawable,
                -1
            )

            defaultImageTint = ta.getColor(
                R.styleable.VZBTitledImageViewV4_vzb_defaultImageDrawableTint,
                Color.TRANSPARENT
            )

            defaultImageAlpha = ta.getFloat(
                R.styleable.VZBTitledImageViewV4_vzb_defaultImageDrawableAlpha,
                1.0f
            )

            // If the attribute is absent, the dp default from the field initializer is used.
            configuredImageWidth = ta.getDimensionPixelSize(
                R.styleable.VZBTitledImageViewV4_vzb_imageWidth,
                configuredImageWidth
            )

            cornerRadius = ta.getDimensionPixelSize(
                R.styleable.VZBTitledImageViewV4_vzb_cornerRadius,
                dpToPx(CORNER_RADIUS)
            ).toFloat()

            titleSubtitleMargin = ta.getDimensionPixelSize(
                R.styleable.VZBTitledImageViewV4_vzb_titleToSubtitleMargin,
                dpToPx(TITLE_SUBTITLE_MARGIN)
            )

            imageTopMargin = ta.getDimensionPixelSize(
                R.styleable.VZBTitledImageViewV4_vzb_imageTopMargin,
                dpToPx(IMAGE_TOP_MARGIN)
            )

            Logger.d(TAG, "Image width: $configuredImageWidth, corner radius: $cornerRadius backup image: $defaultImageDrawable")

        } finally {
            // The TypedArray is recycled in finally, so it is returned even if a lookup throws.
            ta.recycle()
        }
    }

    private fun createChildViews(context: Context, attrs: AttributeSet?, styleId: Int) {
        /*
         * Title
         */
        val titleStyle = AttrStyleResolver.resolveStyle(
            R.styleable.VZBTitledImageViewV4_vzb_titleViewStyle,
            context,
            attrs,
            R.styleable.VZBTitledImageViewV4,
            styleId
        )
        // Wrapping the context with the resolved style lets the text view pick up that style's
        // attributes as a theme overlay.
        titleView = BelsarioTextView(ContextThemeWrapper(context, titleStyle)).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        addView(titleView)

        /*
         * Subtitle
         */
        val subtitleStyle = AttrStyleResolver.resolveStyle(
            R.styleable.VZBTitledImageViewV4_vzb_subtitleViewStyle,
            context,
            attrs,
            R.styleable.VZBTitledImageViewV4,
            styleId
        )
        subtitleView = BelsarioTextView(ContextThemeWrapper(context, subtitleStyle)).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The title-to-subtitle gap is the subtitle's own top margin, so it remains even
                // when the title is hidden.
                setMargins(0, titleSubtitleMargin, 0, 0)
            }
        }
        addView(subtitleView)

        /*
         * Image container
         */
        imageContainer = RelativeLayout(context).apply {
            // The container starts as wide as the configured image width; onLayout later
            // overwrites both its width and height with the size recorded in onMeasure.
            layoutParams = LinearLayout.LayoutParams(
                configuredImageWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, imageTopMargin, 0, 0)
            }
            // With clipping off, children such as overlays or buttons can draw past the
            // container's bounds.
            clipChildren = false
            clipToPadding = false
        }

        /*
         * Image view
         */
        imageView = RoundedImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                configuredImageWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            gravity = Gravity.CENTER_HORIZONTAL
            // With adjustViewBounds, the WRAP_CONTENT height follows the drawable's aspect ratio
            // until resizeImageView sets explicit pixels.
            adjustViewBounds = true
            setCornerRadius(cornerRadius)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageContainer!!.addView(imageView)

        /*
         * Video status view
         */
        videoStatusView = VideoStatusView(context).apply {
            // The overlay matches the container so it covers the whole picture, and it is added
            // after the image so it draws on top.
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
        imageContainer!!.addView(videoStatusView)

        addView(imageContainer)
    }

    fun setTitle(title: String?) {
        titleView?.apply {
            text = title
            // Null or empty text hides the view with GONE, so the LinearLayout gives it no space.
            visibility = if (!title.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun setSubTitle(subtitle: String?) {
        subtitleView?.apply {
            text = subtitle
            visibility = if (!subtitle.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun loadImage(imageUrl: String?) {
        // A null URL does nothing and leaves whatever image is already shown.
        imageUrl?.let { url ->
            imageView?.loadImage(url, object : ICommandCallback<Bitmap> {
                override fun onSuccess(bitmap: Bitmap?) {
                    Logger.d(TAG, "Image loaded successfully - bitmap: $bitmap")
                    // A null bitmap is ignored; for a real one, the picture is resized to its
                    // aspect ratio, the status overlay is shown and the extend button is rebuilt
                    // on top.
                    bitmap?.run {
                        layoutPending = false
                        imageView?.setImageBitmap(this)
                        resizeImageView(this)
                        videoStatusView?.visibility = View.VISIBLE
                        createExtendButton()
                    }
                }

                override fun onFailure(error: BelsarioError) {
                    // On failure the error is only logged, so the default drawable, if one was
                    // set, stays in place.
                    Logger.e(TAG, "Failed to load image: ${error.message}")
                }
            })
        }
    }

    private fun applyDefaultImage() {
        defaultImageDrawable?.let { resourceId ->
            if (resourceId != -1) {
                // Wrapped, mutated copy of the default drawable so tint and alpha stay local
                val drawable = resources.getDrawable(resourceId)
                val scalableDrawable = DrawableCompat.wrap(drawable).mutate()
                // A transparent tint counts as no tint, so the drawable keeps its own colours.
                if (defaultImageTint != Color.TRANSPARENT) {
                    DrawableCompat.setTint(scalableDrawable, defaultImageTint)
                }

                // Apply alpha for transparency
                val alphaInt = (255 * defaultImageAlpha).toInt()
                // The alpha is truncated, so a configured 0.5 gives 127 out of 255.
                scalableDrawable.alpha = alphaInt

                imageView?.run {
                    setImageDrawable(scalableDrawable)
                    tag = resources.getString(resourceId)
                }
                // Passing null makes resizeImageView size the view from the drawable's intrinsic
                // dimensions.
                resizeImageView(null)
            }
        }
    }

    private fun resizeImageView(bitmap: Bitmap?) {
        // These locals shadow the imageWidth and imageHeight fields, so this method never changes
        // them; onMeasure sets those. With neither a bitmap nor a drawable, the height stays equal
        // to the width, giving a square.
        var imageWidth = configuredImageWidth
        var imageHeight = imageWidth

        bitmap?.let {
            // Integer math keeps the aspect ratio: a 1280x720 bitmap at a configured width of 480
            // px gives 480*720/1280 = 270 px.
            imageHeight = imageWidth * it.height / it.width
        } ?: run {
            imageView?.drawable?.let { drawable ->
                imageHeight = imageWidth * drawable.intrinsicHeight / drawable.intrinsicWidth
            }
        }

        val layoutParams = imageView?.layoutParams
        layoutParams?.apply {
            width = imageWidth
            height = imageHeight
        }

        // Reassigning the params makes the image view take the new size, and requestLayout then
        // starts a fresh measure and layout of this view.
        imageView?.layoutParams = layoutParams
        layoutPending = false
        requestLayout()
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // The result is truncated: 12 dp at density 2.625 is 31.5, giving 31 px.
        return (dp * density).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first so the picture's measured height is available below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Calculate image dimensions after measurement
        imageView?.drawable?.let { drawable ->
            if (imageView!!.measuredHeight > 0) {
                // The width is derived from the measured height and the drawable's intrinsic
                // ratio: a measured height of 270 with a 1280x720 drawable gives 270*1280/720 =
                // 480.
                imageHeight = imageView!!.measuredHeight
                imageWidth =
                    imageView!!.measuredHeight * drawable.intrinsicWidth / drawable.intrinsicHeight
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Update image container layout params
        imageContainer?.layoutParams?.apply {
            // The params are edited in place, so they take effect on the container's next layout,
            // not on the one just finished.
            height = imageHeight
            width = imageWidth
        }

        // The flag limits this to one extra container layout, so a request is not made on every
        // pass; it is cleared only by resizeImageView or a successful load.
        if (!layoutPending) {
            layoutPending = true
            // Request layout after current layout pass
            imageContainer?.requestLayout()
        }
    }

    private fun createExtendButton() {
        // Removing the previous button keeps only one extend button when images are loaded more
        // than once.
        extendButton?.let { imageContainer?.removeView(it) }

        extendButton = BelsarioImageButton(context, null, R.attr.vzb_playerExtendButtonStyle).apply {
            visibility = if (extendButtonVisible) View.VISIBLE else View.GONE
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vzb_ic_extend))
            setOnClickListener(extendButtonListener)
            layoutParams = RelativeLayout.LayoutParams(
                dpToPx(EXTEND_BUTTON_SIZE),
                dpToPx(EXTEND_BUTTON_SIZE)
            ).apply {
                // The button sits in the container's bottom-right corner, the same corner
                // addActionView uses, so the two can overlap.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }

        imageContainer?.addView(extendButton)
    }

    fun hideExtendButton() {
        extendButtonVisible = false
        // The button may not exist yet; the flag also covers buttons created later.
        extendButton?.visibility = View.GONE
    }

    fun setOnExtendButtonClickListener(listener: OnClickListener?) {
        extendButtonListener = listener
        // Passing null removes the click handler from the current button and from buttons created
        // later.
        extendButton?.setOnClickListener(listener)
    }

    /**
     * Puts an action button (such as extend) on the picture's bottom right corner.
     */
    fun addActionView(view: View) {
        // Each call adds a new wrap-content child, which createExtendButton never removes.
        imageContainer?.addView(view, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
    }
    
    // Cache view lookups by id
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!!
        // getOrPut treats a stored null as missing, so an id that was not found is searched again
        // on every call.
        return cache.getOrPut(id) { 
            findViewById(id)
        }
    }
    
    fun clearViewCache() {
        // Call this after children are removed or replaced, because cached entries keep pointing
        // at the old views.
        viewCache?.clear()
    }
}

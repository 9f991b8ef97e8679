/*
 * Builds a vertical block with a title above a numbered list of instructions, both filled in with
 * details of a given device. The two children are created in code at construction and are filled
 * together by setInstructions. That method takes the title from the cached UI config and hands the
 * JSON instructions to NumberedInstructionsView.
 */
package tv.belsario.ui.presentations.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import org.json.JSONObject

import tv.belsario.R
import tv.belsario.device.type.ClientRequest
import tv.belsario.ui.cardtext.DeviceTextFormatter
import tv.belsario.ui.config.CachedUIConfig

class GuidedInstructionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.vzb_overlayGuidedInstructionsViewStyle) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Both children receive this view's attrs, each paired with its own default style attribute.
     */
    private val titleView: BelsarioTextView = BelsarioTextView(context, attrs, R.attr.vzb_overlayTitleLabelStyle)
    private val instructionsView: NumberedInstructionsView = NumberedInstructionsView(context, attrs)

    init {
        orientation = VERTICAL
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.VZBOverlayGuidedInstructionsView, defStyleAttr, 0)
        // A themed value overrides the dimen resource default, and the result becomes the title's
        // bottom margin.
        val titleToInstructionsSpace = typedArray.getDimensionPixelOffset(R.styleable.VZBOverlayGuidedInstructionsView_vzb_titleToNumberedInstructionSpace,
                resources.getDimensionPixelOffset(R.dimen.vzb_title_to_numbered_instructions_space))
        // The margin is set after addView because addView supplies the child's layout params,
        // which the cast then expects to be this LinearLayoutCompat's type.
        addView(titleView)
        (titleView.layoutParams as LayoutParams).bottomMargin = titleToInstructionsSpace
        addView(instructionsView)
    }

    fun setInstructions(deviceInstance: ClientRequest?, instructionsObject: JSONObject) {
        titleView.text = resolveTitle(deviceInstance)
        instructionsView.renderInstructions(instructionsObject = instructionsObject, deviceInstance = deviceInstance)
    }

    private fun resolveTitle(deviceInstance: ClientRequest?): String {
        val uiConfig = CachedUIConfig.getInstance()
        val enricher = DeviceTextFormatter(context)
        // Title text comes from allTitle in the cached UI config and is passed through
        // DeviceTextFormatter together with the device, which may be null here.
        return enricher.enrich(uiConfig.allTitle, deviceInstance)
    }
}

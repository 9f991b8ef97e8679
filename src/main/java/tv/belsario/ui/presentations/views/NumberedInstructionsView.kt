/*
 * Renders a numbered list from a JSON object whose keys are the numbers 1, 2, 3 and so on, adding
 * one InstructionRowView per entry. renderInstructions walks the keys recursively and formats each
 * text with device details when a device is given. addInstructionRow then appends the row, giving
 * every row after the first a top margin.
 */
package tv.belsario.ui.presentations.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import org.json.JSONObject

import tv.belsario.R
import tv.belsario.device.type.ClientRequest
import tv.belsario.ui.cardtext.DeviceTextFormatter

class NumberedInstructionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.vzb_overlayNumberedInstructionsViewStyle) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var spacing: Int = 0
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.VZBOverlayNumberedInstructionsView, defStyleAttr, 0)
        // Gap in pixels placed above every row except the first; the themed attribute takes
        // precedence over the dimen default.
        spacing = ta.getDimensionPixelOffset(R.styleable.VZBOverlayNumberedInstructionsView_vzb_spacingBetweenInstructions, resources.getDimensionPixelOffset(R.dimen.vzb_spacing_between_instructions))

    }

    /**
     * Created on first use, so a list rendered without a device never constructs it.
     */
    private val uiConfigTextEnricher: DeviceTextFormatter by lazy { DeviceTextFormatter(context) }

    // Adds one row per key "1", "2", ... until a key is missing or empty.
    fun renderInstructions(index: Int = 1, instructionsObject: JSONObject, deviceInstance: ClientRequest?) {
        // optString yields an empty string for a missing key, so {"1":"a","2":"b","4":"d"}
        // produces two rows and key "4" is never reached.
        val instruction = instructionsObject.optString(index.toString())
        if (instruction.isNotEmpty()) {
            val text = if (deviceInstance != null) uiConfigTextEnricher.enrich(instruction, deviceInstance) else instruction
            // The key string is also the row's label, and index != 1 keeps the top margin off the
            // first row only.
            addInstructionRow(index.toString(), text, index != 1)
            renderInstructions(index = index + 1, instructionsObject = instructionsObject, deviceInstance = deviceInstance)
        }
    }

    private fun addInstructionRow( 
            label: String, 
            text: String, 
            shouldAddSpacing: Boolean) {
        val instructionRowView = InstructionRowView(context)
        // Added before the margin is set because the child's layout params exist only once it is
        // in this layout.
        addView(instructionRowView)
        if (shouldAddSpacing) {
            (instructionRowView.layoutParams as LayoutParams).topMargin = spacing
        }

        instructionRowView.bind(label, text)
    }

    companion object {
        const val TAG = "NumberedInstructionsView"
    }
}

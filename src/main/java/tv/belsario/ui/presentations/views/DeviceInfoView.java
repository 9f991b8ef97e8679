/*
 * Compact view of a cast device that shows an icon, a friendly name and a device type in one of
 * five arrangements. Styled attributes choose the arrangement, whether the icon is the device's
 * own picture or a fixed media-route drawable tinted with a color, and that color. setDevice then
 * applies the arrangement and the icon and fills in the texts, so nothing device-specific appears
 * before it is called. In the layout editor a sample icon and name are shown instead, and
 * scaleIcon resizes the icon's layout size and bitmap by a factor.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.R;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.helpers.ContextUtils;
import tv.belsario.utils.Logger;

public class DeviceInfoView extends FrameLayout {

    /**
     * Source retention makes this a lint-only check that layout style arguments are among the five
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef ({
            LAYOUT_NAME_ONLY,
            LAYOUT_NAME_AND_TYPE,
            LAYOUT_ICON_AND_NAME,
            LAYOUT_ICON_NAME_AND_TYPE,
            LAYOUT_ICON_ONLY
    })
    public @interface LayoutStyle {};

    public static final int LAYOUT_NAME_ONLY = 0;
    public static final int LAYOUT_NAME_AND_TYPE = 1;
    public static final int LAYOUT_ICON_AND_NAME = 2;
    public static final int LAYOUT_ICON_NAME_AND_TYPE = 3;
    public static final int LAYOUT_ICON_ONLY = 4;

    /**
     * Used when no vzb_layoutStyle is present in the attributes or style.
     */
    private int layoutStyle = LAYOUT_ICON_AND_NAME;

    private ClientRequest device;

    private SquareImageView icon;
    private ViewGroup textContainer;
    private BelsarioTextView friendlyNameView;
    private BelsarioTextView deviceTypeView;

    public static final int ICON_STYLE_TINTED = 0;
    public static final int ICON_STYLE_DEVICE = 1;
    private int iconStyle = ICON_STYLE_DEVICE;
    /**
     * Stays 0 unless vzb_deviceIconColor is set, so in that case the tinted style tints with a
     * fully transparent color.
     */
    private int iconColor;

    public DeviceInfoView(Context context) {
        this(context, null);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vzb_deviceInfoViewStyle);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = 21)
    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This constructor always passes vzb_deviceInfoViewStyle to initView as the default style
        // attribute, while the superclass still receives the caller's value.
        initView(context, attrs, R.attr.vzb_deviceInfoViewStyle, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.vzb_view_device_info, this);
        icon = findViewById(R.id.deviceinfo_icon);
        // One-shot listener: it unregisters itself at the icon's first pre-draw and returns true,
        // so that frame is still drawn.
        icon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                icon.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        textContainer = findViewById(R.id.deviceinfo_text_container);

        friendlyNameView = findViewById(R.id.deviceinfo_friendly_name);
        deviceTypeView = findViewById(R.id.deviceinfo_device_type);

        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        // In the layout editor the arrangement is applied and a sample icon and name are set, so
        // the preview has content without a device.
        if (isInEditMode()) {
            applyLayoutStyle();
            icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_roku_active));
            friendlyNameView.setText("Roku device");
            return;
        }


    }

    private void resizeIcon() {
        int height = icon.getHeight();
        int width = icon.getWidth();
        if (isInEditMode()) {
            friendlyNameView.setText("Height: " + height + " Width: " + width);
        }
        // Uses a fixed 1.5 scale of the current height for both sides, so a 40 px high icon gets
        // 60 by 60. In edit mode the name text is overwritten with the measured size.
        int desiredHeight = (int) (height * 1.5f);
        icon.getLayoutParams().height = desiredHeight;
        icon.getLayoutParams().width = desiredHeight;
        Logger.v("DeviceInfoView", String.format("resizing device icon from H-W %d, %d to %d %d", height, width, desiredHeight, desiredHeight));
    }

    public void scaleIcon(float factor) {
        int height = icon.getHeight();
        int width = icon.getWidth();
        // The layout size and the bitmap are each scaled from their own height and made square.
        // For example, with factor 0.5 a 40 px view becomes 20 by 20 and a 96 px bitmap becomes 48
        // by 48. The icon must currently hold a BitmapDrawable, or the cast fails.
        int desiredHeight = (int) (height * factor);
        icon.getLayoutParams().height = desiredHeight;
        icon.getLayoutParams().width = desiredHeight;
        Logger.v("DeviceInfoView", String.format("resizing device icon from H-W %d, %d to %d %d", height, width, desiredHeight, desiredHeight));
        Bitmap bm = ((BitmapDrawable)icon.getDrawable()).getBitmap();
        height = bm.getHeight();
        desiredHeight = (int) (height * factor);
        Bitmap scaledBm = Bitmap.createScaledBitmap(bm, desiredHeight, desiredHeight, false);
        icon.setImageBitmap(scaledBm);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Get the styled attributes
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(
                        attrs,
                        R.styleable.VZBDeviceInfoView,
                        defStyleAttr,
                        defStyleRes
                );
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            // Apply the custom attributes
            int attr = typedArray.getIndex(i);
            if (R.styleable.VZBDeviceInfoView_vzb_layoutStyle == attr) {
                // Only attributes present in the set or style reach this loop, so the fallback
                // defaults given here never apply; missing attributes keep the field initializers.
                layoutStyle = typedArray.getInt(R.styleable.VZBDeviceInfoView_vzb_layoutStyle, LAYOUT_ICON_AND_NAME);
            } else if (R.styleable.VZBDeviceInfoView_vzb_iconStyle == attr) {
                iconStyle = typedArray.getInt(R.styleable.VZBDeviceInfoView_vzb_iconStyle, ICON_STYLE_DEVICE);
            } else if (R.styleable.VZBDeviceInfoView_vzb_deviceIconColor == attr) {
                iconColor = typedArray.getColor(R.styleable.VZBDeviceInfoView_vzb_deviceIconColor, -1);
            }
        }

        typedArray.recycle();

    }

    public void setDevice(ClientRequest device) {
        this.device = device;
        // Order matters: the layout style decides which of the icon, name and type are visible,
        // the icon style then picks the image for the new device, and the texts are filled last.
        applyLayoutStyle();
        applyIconStyle();
        friendlyNameView.setText(this.device.friendlyName);
        // The type's configName is set even when the layout style hides the type view.
        deviceTypeView.setText(this.device.getDeviceType().configName);

    }

    private void applyLayoutStyle() {
        // The cases use the numeric values of the LAYOUT_ constants; any other value leaves the
        // visibilities as they were.
        switch (layoutStyle) {
            case 0: // LAYOUT_NAME_ONLY
                icon.setVisibility(GONE);
                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(GONE);
                break;
            case 1: // LAYOUT_NAME_AND_TYPE
                icon.setVisibility(GONE);
                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(VISIBLE);
                break;
            case 2: // LAYOUT_ICON_AND_NAME
                icon.setVisibility(VISIBLE);
                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(GONE);
                break;
            case 3: // LAYOUT_ICON_NAME_AND_TYPE
                icon.setVisibility(VISIBLE);
                friendlyNameView.setVisibility(VISIBLE);
                deviceTypeView.setVisibility(VISIBLE);
                break;
            case 4: // LAYOUT_ICON_ONLY
                icon.setVisibility(VISIBLE);
                friendlyNameView.setVisibility(GONE);
                deviceTypeView.setVisibility(GONE);
                //center icon
                LinearLayout innerContainer = findViewById(R.id.deviceinfo_container);
                FrameLayout.LayoutParams layoutParams =
                        (FrameLayout.LayoutParams)innerContainer.getLayoutParams();
                // Centering works by changing the gravity in the inner container's frame layout
                // params, and no other case sets it back.
                layoutParams.gravity = Gravity.CENTER;
                break;
        }
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
        applyIconStyle();
    }

    private void applyIconStyle() {
        switch (this.iconStyle) {
            case ICON_STYLE_TINTED:
                // The tinted icon is the same media-route drawable for every device, wrapped so
                // that its tint can be set to iconColor.
                Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.vzb_ic_media_route_on_mono_dark));
                DrawableCompat.setTint(wrapDrawable, iconColor);
                icon.setImageDrawable(wrapDrawable);
                break;
            case ICON_STYLE_DEVICE:
            default:
                // Any unrecognised icon style value falls through to the device icon that
                // ContextUtils picks for the current device.
                icon.setImageDrawable(ContextCompat.getDrawable(getContext(), ContextUtils.getDeviceIconResId(device)));
                break;
        }
    }
}

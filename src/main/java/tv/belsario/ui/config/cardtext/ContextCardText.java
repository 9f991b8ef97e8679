/*
 * Fills "<app_name>" in the title and subtitle of four cards after asking the link below, and
 * answers the app's name when the link below has none. fill uses TextFormatter with the app-name
 * placeholder and a null value, so its first replacement is skipped and only "<app_name>" is
 * filled, from the package label. Other placeholders such as "<screen_device_type>" pass through
 * untouched.
 */
package tv.belsario.ui.config.cardtext;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.ui.cardtext.CardText;
import tv.belsario.ui.cardtext.CardTextFallback;
import tv.belsario.ui.config.text.TextFormatter;

/**
 * Outermost link of the card-text chain: it knows the app, so it answers the app's name and
 * fills "<app_name>" in the card titles and subtitles that the links below return.
 */
public class ContextCardText extends CardText {

    /**
     * May be null; TextFormatter then fills "<app_name>" with "", and getAppName returns whatever
     * the link below gave.
     */
    @Nullable
    private final Context context;

    public ContextCardText(@NonNull CardTextFallback next, @Nullable Context context) {
        super(next);
        this.context = context;
    }

    /**
     * A null text from below becomes "". The result is a plain String, so any styling spans on a
     * CharSequence subtitle are dropped. Example: "Install <app_name> on your TV" with label
     * "MyApp" gives "Install MyApp on your TV".
     */
    private String fill(CharSequence text) {
        return new TextFormatter(context).replacePlaceholder(null != text ? text.toString() : null, TextFormatter.APP_NAME, null);
    }

    @Override
    public String getAppName() {
        String name = next.getAppName();
        // An empty name is treated like null, so DefaultCardText's "" leads to the package label
        // when a context is present.
        if ((null == name || name.isEmpty()) && null != context) {
            name = new TextFormatter(context).getAppName();
        }
        return name;
    }

    @Override
    public String getCastIntroductionTitle() {
        return fill(next.getCastIntroductionTitle());
    }

    @Override
    public CharSequence getCastIntroductionSubtitle() {
        return fill(next.getCastIntroductionSubtitle());
    }

    @Override
    public String getSmartInstallTitle() {
        return fill(next.getSmartInstallTitle());
    }

    @Override
    public CharSequence getSmartInstallSubtitle() {
        return fill(next.getSmartInstallSubtitle());
    }

    @Override
    public String getGuidedSmartInstallTitle() {
        return fill(next.getGuidedSmartInstallTitle());
    }

    @Override
    public String getGuidedSmartInstallSubtitle() {
        return fill(next.getGuidedSmartInstallSubtitle());
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallTitle() {
        return fill(next.getMultiDeviceSmartInstallTitle());
    }

    @Override
    public CharSequence getMultiDeviceSmartInstallSubtitle() {
        return fill(next.getMultiDeviceSmartInstallSubtitle());
    }
}

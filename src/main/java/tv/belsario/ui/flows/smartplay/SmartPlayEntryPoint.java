package tv.belsario.ui.flows.smartplay;

import androidx.annotation.Nullable;

import tv.belsario.api.BelsarioRequest;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.smartplay.checker.SmartPlayState;

/**
 * The flow of one smartPlay call: choose where to play, then play there.
 */
public class SmartPlayEntryPoint extends EntryPoint {

    @Nullable
    private final BelsarioRequest request;
    @Nullable
    private final SmartPlayOptions options;

    public SmartPlayEntryPoint(@Nullable BelsarioRequest request, @Nullable SmartPlayOptions options) {
        // A smart play flow always begins with SmartPlayState.
        super(EntryPointType.SMART_PLAY, SmartPlayState.class);
        this.request = request;
        this.options = options;
    }

    /**
     * The app's request, or null when the call came without one.
     */
    @Nullable
    public BelsarioRequest getRequest() {
        return request;
    }

    @Nullable
    public SmartPlayOptions getOptions() {
        // Null when the call came without options.
        return options;
    }
}

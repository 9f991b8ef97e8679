package tv.belsario.api.session;

import java.util.Locale;

import tv.belsario.api.ScreenType;
import tv.belsario.device.type.ClientRequest;

/**
 * An object encapsulating properties of the screen BelsarioSession was
 * created with.
 *
 * This is obtained from BelsarioSession#getBelsarioScreen()
 *
 * Properties :
 * - BelsarioScreen#getScreenType()
 * - BelsarioScreen#getScreenInfo()
 */
public class BelsarioScreen {

    private ScreenType screenType;
    private ScreenInfo screenInfo;

    /**
     * Public, but it always throws, so a screen can only come from the package-private
     * constructor.
     */
    public BelsarioScreen() {
        throw new RuntimeException("Must initialize BelsarioScreen with a DeviceInstance");
    }

    BelsarioScreen(ClientRequest clientRequest) {
        // Requires a non-null device type on the request, or construction throws
        // NullPointerException.
        screenType = clientRequest.getDeviceType().toScreenType();
        screenInfo = new ScreenInfo(clientRequest);
    }

    /**
     * Get screen type
     */
    public ScreenType getScreenType() {
        return screenType;
    }

    /**
     * Get screen information
     */
    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    @Override
    public String toString(){
        // Throws NullPointerException if the screen type is null.
        return String.format(Locale.US, "%s\n" +
                        "%s",
                getScreenInfo().toString(),
                getScreenType().toString());
    }

}

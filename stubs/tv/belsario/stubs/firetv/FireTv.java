package tv.belsario.stubs.firetv;

import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.android.service.hdmi.AmazonHdmiServiceManager;
import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.fling.media.receiver.impl.FlingPlayerHost;

import tv.belsario.stubs.tv.dial.DialDevice;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for a Fire TV on this machine, on the WhisperLink platform already running in this
 * process: it serves its install service ({@link FireTvInstallService}, which also exports the
 * installed packages' files) and, once its player app is open, its media player
 * ({@link FireTvPlayer}) through the SDK's Fling player service, to which it offers the HDMI
 * system service. Its DIAL server ({@link DialDevice}, at the platform's address) has the apps
 * its install service has installed, by package id.
 */
public class FireTv {
    private final Context mDevice;
    private final WPServer mInstallServer;
    private final DialDevice mDial = new DialDevice(DeviceUtil.getLocalWlanOrEthernetIPAddress());
    private FlingPlayerHost mPlayerHost;

    /**
     * @param installed the versions of the packages installed on the TV, by package id
     * @param catalog the apps it can install, by product id: package id and version
     */
    public FireTv(Context context, String installServiceId, File storage, Map<String, String> installed,
            Map<String, String[]> catalog) throws Exception {
        final AmazonHdmiServiceManager hdmi = new AmazonHdmiServiceManager();
        mDevice = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return "AmazonHdmiService".equals(name) ? hdmi : super.getSystemService(name);
            }
        };
        mInstallServer = WhisperLinkUtil.createDefaultServer("FireTvInstallService", new WPProcessor[] {
                new FireTvInstallService(installServiceId, storage, installed, catalog, mDial) });
    }

    /** Its DIAL server's Application-URL. */
    public String getDialApplicationUrl() {
        return mDial.getApplicationUrl();
    }

    /** Turns the TV on: its install service starts. */
    public void start() throws Exception {
        mInstallServer.start();
    }

    /** Opens the player app, which serves its player under the service id. */
    public synchronized void startPlayer(String playerServiceId, long mediaDurationMs) throws Exception {
        if (mPlayerHost == null) {
            mPlayerHost = new FlingPlayerHost(mDevice, playerServiceId, new FireTvPlayer(mediaDurationMs));
            mPlayerHost.start();
        }
    }

    public synchronized void stop() {
        if (mPlayerHost != null) {
            mPlayerHost.stop();
            mPlayerHost = null;
        }
        mInstallServer.stop();
        mDial.close();
    }
}

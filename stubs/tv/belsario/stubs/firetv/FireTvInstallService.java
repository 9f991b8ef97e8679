package tv.belsario.stubs.firetv;

import com.amazon.whisperlink.services.DefaultService;
import com.amazon.whisperplay.service.install.InstallException;
import com.amazon.whisperplay.service.install.InstallService;

import org.apache.thrift.TProcessor;

import tv.belsario.stubs.tv.dial.DialDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Fire TV's install service (a system service of the TV): it answers from its
 * own list of installed packages and installs, by product id, the apps of its store's catalog.
 * Each installed package is a file in the TV's storage folder (package and version), which the
 * service also provides as data (data key: the package id). What it installs, the TV's DIAL server
 * has too (the package id is the app's DIAL name).
 */
public class FireTvInstallService extends DefaultService implements InstallService.Iface {
    private final File mStorage;
    private final Map<String, String> mInstalled = new HashMap<String, String>();
    private final Map<String, String[]> mCatalog;
    private final DialDevice mDial;

    /**
     * @param installed the versions of the packages already installed, by package id
     * @param catalog the store's apps by product id: package id and version
     * @param dial the TV's DIAL server
     */
    public FireTvInstallService(String serviceId, File storage, Map<String, String> installed,
            Map<String, String[]> catalog, DialDevice dial) throws IOException {
        super(serviceId);
        mStorage = storage;
        mCatalog = catalog;
        mDial = dial;
        for (Map.Entry<String, String> app : installed.entrySet()) {
            install(app.getKey(), app.getValue());
        }
    }

    @Override
    public TProcessor createProcessor() {
        return new InstallService.Processor<InstallService.Iface>(this);
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public synchronized String getInstalledPackageVersion(String packageId) throws InstallException {
        String version = mInstalled.get(packageId);
        if (version == null) {
            throw new InstallException(packageId + " is not installed");
        }
        return version;
    }

    @Override
    public synchronized void installByProductId(String productId) throws InstallException {
        String[] app = mCatalog.get(productId);
        if (app == null) {
            throw new InstallException("no app with product id " + productId);
        }
        try {
            install(app[0], app[1]);
        } catch (IOException e) {
            throw new InstallException("cannot install " + app[0] + ": " + e.getMessage());
        }
    }

    @Override
    public boolean isDataProvider() {
        return true;
    }

    @Override
    public synchronized String getDataPath(String packageId) {
        return mInstalled.containsKey(packageId) ? packageFile(packageId).getPath() : null;
    }

    private void install(String packageId, String version) throws IOException {
        try (FileOutputStream out = new FileOutputStream(packageFile(packageId))) {
            out.write((packageId + " " + version + "\n").getBytes("UTF-8"));
        }
        mInstalled.put(packageId, version);
        mDial.install(packageId);
    }

    private File packageFile(String packageId) {
        return new File(mStorage, packageId + ".apk");
    }
}

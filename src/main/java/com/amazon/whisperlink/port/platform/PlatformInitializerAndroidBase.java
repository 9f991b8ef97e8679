/*
 * Sets up plugin-provided features and communication channels on Android. activatePlugIns scans
 * the dex files of an optional contracts package and of the app, instantiates each matching
 * configuration class, and stores the factories it returns in a static store shared by every
 * instance. loadPluginFeatures, createInternalPluginChannels and createExternalPluginChannels then
 * read that store. Features go into this instance's map, which supportsFeature and getFeature
 * consult, and channel factories go into caller-supplied maps keyed by channel id. In the shown
 * code the store is filled only by activatePlugIns, so it has to run first or those methods find
 * nothing.
 */
package com.amazon.whisperlink.port.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amazon.whisperlink.platform.PlatformFeature;
import com.amazon.whisperlink.platform.PlugInStore;
import com.amazon.whisperlink.platform.PluginFeatureFactory;
import com.amazon.whisperlink.platform.RemoteSettingsMonitor;
import com.amazon.whisperlink.platform.plugin.PlugInConfiguration;
import com.amazon.whisperlink.transport.ComChannelFactoryFactory;
import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.util.Log;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlatformInitializerAndroidBase {
    protected static PlugInStore mPlugIns = new PlugInStore();
    /**
     * Keyed by feature class; filled here by the plugin feature factories in loadPluginFeatures.
     */
    protected Map<Class<? extends PlatformFeature>, PlatformFeature> mDynamicFeatures = new HashMap<>();
    private static final String TAG = "PlatformInitializerAndroidBase";

    private RemoteSettingsMonitor remoteSettingsMonitor = new RemoteSettingsMonitorImpl();

    public PlugInStore getPlugInStore() {
        return mPlugIns;
    }

    /**
     * A feature counts as supported exactly when some factory put its class into the map.
     */
    public <F extends PlatformFeature> boolean supportsFeature(Class<F> featureClazz) {
        return isDynamicFeatureSupported(featureClazz);
    }

    /**
     * Returns null when no factory registered the class; the cast is unchecked, so the value
     * stored under a key must be an instance of that key class.
     */
    public <F extends PlatformFeature> F getFeature(Class<F> featureClazz) {
        return (F) mDynamicFeatures.get(featureClazz);
    }

    private <F extends PlatformFeature> boolean isDynamicFeatureSupported(Class<F> featureClazz) {
        return mDynamicFeatures.containsKey(featureClazz);
    }

    /**
     * Every factory writes into the same map, so a later factory registering the same feature
     * class replaces an earlier one; a null factory list is taken as no plugins.
     */
    protected void loadPluginFeatures() {
        List pluinFactories = mPlugIns.getFactories(PluginFeatureFactory.class);
        if (pluinFactories != null) {
            for (PluginFeatureFactory factory : (List<PluginFeatureFactory>) pluinFactories) {
                factory.createFeatures(mDynamicFeatures);
            }
        }
    }

    /**
     * A second channel with the same id replaces the first.
     */
    protected void addInternalChannel(Map<String, TInternalCommunicationChannelFactory> channels,
            TInternalCommunicationChannelFactory newChannel) {
        channels.put(newChannel.getCommunicationChannelId(), newChannel);
    }

    /**
     * Unlike the internal variant, any exception from reading the id or storing the entry is
     * logged and that channel is skipped, so one failing external transport does not stop the
     * others.
     */
    protected void addExternalChannel(Map<String, TExternalCommunicationChannelFactory> channels,
            TExternalCommunicationChannelFactory newChannel) {
        try {
            channels.put(newChannel.getCommunicationChannelId(), newChannel);
        } catch (Exception e) {
            Log.warning(TAG, "Failed to load external transport: " + newChannel + "message=" + e.getMessage());
        }
    }

    /**
     * Calls createFactories on every registered factory and keeps only internal channel factories,
     * skipping null arrays; the external variant below calls createFactories again, so each
     * factory is asked for a fresh array per call.
     */
    protected void createInternalPluginChannels(Map<String, TInternalCommunicationChannelFactory> channels) {
        List pluinFactories = mPlugIns.getFactories(ComChannelFactoryFactory.class);
        if (pluinFactories != null) {
            for (ComChannelFactoryFactory factory : (List<ComChannelFactoryFactory>) pluinFactories) {
                TCommunicationChannelFactory[] componentChannelFactories = factory.createFactories();
                if (componentChannelFactories == null)
                    continue;
                for (TCommunicationChannelFactory channelFactory : componentChannelFactories) {
                    if (channelFactory instanceof TInternalCommunicationChannelFactory) {
                        addInternalChannel(channels, (TInternalCommunicationChannelFactory) channelFactory);
                    }
                }
            }
        }
    }

    protected void createExternalPluginChannels(Map<String, TExternalCommunicationChannelFactory> channels) {
        List pluinFactories = mPlugIns.getFactories(ComChannelFactoryFactory.class);
        if (pluinFactories != null) {
            for (ComChannelFactoryFactory factory : (List<ComChannelFactoryFactory>) pluinFactories) {
                TCommunicationChannelFactory[] componentChannelFactories = factory.createFactories();
                if (componentChannelFactories == null)
                    continue;
                for (TCommunicationChannelFactory channelFactory : componentChannelFactories) {
                    if (channelFactory instanceof TExternalCommunicationChannelFactory) {
                        addExternalChannel(channels, (TExternalCommunicationChannelFactory) channelFactory);
                    }
                }
            }
        }
    }

    protected void activatePlugIns(Context context) {
        PluginResolver.activatePlugins(context, mPlugIns);
    }

    public RemoteSettingsMonitor getRemoteSettingsMonitor() {
        return remoteSettingsMonitor;
    }

    /**
     * Finds configuration classes by scanning dex entries and loads them reflectively; every
     * member is static and no state is kept between calls.
     */
    static class PluginResolver {
        private static final String TAG = "PluginResolver";
        private static final String DEX_EXTRACTED_NAME_EXT = ".classes";
        private static final String DEX_EXTRACTED_SUFFIX = ".zip";
        private static final String DEX_SECONDARY_FOLDER_NAME = "code_cache" + File.separator + "secondary-dexes";
        private static final String DEX_PREFS_FILE = "multidex.version",
                DEX_PREF_KEY_DEX_NUMBER = "dex.number";
        private static final String PLUGIN_PACKAGE = "com.amazon.whisperlink.plugin.config.";

        /**
         * Scans the contracts package first and then the app, appending into one list, so a class
         * present in both is listed and loaded twice; nothing is loaded when neither yields a
         * match.
         */
        static void activatePlugins(Context ctx, PlugInStore plugInStore) {
            Log.debug(TAG, "ENTER Activate Plugins");
            // Passing null leaves the list uncreated; it is still null if the contracts package is
            // missing, and findPluginsInPackage then makes a fresh one.
            List<String> foundPlugIns = getPluginsFromSDKPackage(ctx, null);
            List<String> sdkPlugins = findPluginsInPackage(ctx.getApplicationContext(), foundPlugIns);
            if (sdkPlugins != null && sdkPlugins.size() > 0) {
                Log.info(TAG, "Plugins Found:" + sdkPlugins.size());
                loadPlugins(ctx.getApplicationContext(), sdkPlugins, plugInStore);
            }
            Log.debug(TAG, "EXIT Activate Plugins");
        }

        private static SharedPreferences getMultiDexPreferences(Context androidContext) {
            return androidContext.getSharedPreferences(DEX_PREFS_FILE, Context.MODE_PRIVATE);
        }

        /**
         * Each class needs an accessible no-argument constructor; a class that is not a
         * PlugInConfiguration raises a RuntimeException that the last catch logs, so a failing
         * class is skipped and the loop goes on with the next.
         */
        private static void loadPlugins(Context ctx, List<String> pluginClassNames, PlugInStore plugInStore) {
            for (String className : pluginClassNames) {
                try {
                    Log.debug(TAG, "Loading class:" + className);
                    Class<?> aClass = Class.forName(className);
                    Object o = aClass.newInstance();

                    if (o instanceof PlugInConfiguration) {
                        PlugInConfiguration plugIn = (PlugInConfiguration) o;
                        plugInStore.addFactories(plugIn.initPlugin(ctx));
                        Log.debug(TAG, className + " Loaded and configured");
                    } else {
                        Log.error(TAG, "Not a Plug In:" + className);
                        throw new RuntimeException("Not a Plugin:" + className);
                    }
                } catch (ClassNotFoundException e) {
                    Log.error(TAG, "Exception loading plugin.", e);
                } catch (InstantiationException e) {
                    Log.error(TAG, "Cannot create plugin.", e);
                } catch (IllegalAccessException e) {
                    Log.error(TAG, "Exception loading plugin.", e);
                } catch (Exception e) {
                    Log.error(TAG, "Exception configuring plugin.", e);
                }
            }
        }

        /**
         * Opens the contracts package with flags 0; a missing package is only a warning, and the
         * input list is returned unchanged.
         */
        private static List<String> getPluginsFromSDKPackage(Context context, List<String> foundPlugins) {

            Context contractsContext;
            try {
                contractsContext = context.createPackageContext("com.amazon.whisperplay.contracts",
                        0);
                foundPlugins = findPluginsInPackage(contractsContext, foundPlugins);
            } catch (PackageManager.NameNotFoundException ex) {
                Log.warning(TAG, "No Whisperplay SDK package");
            } catch (Exception ex) {
                Log.error(TAG, "Cannot access sdk assets");
            }
            return foundPlugins;
        }

        /**
         * Accepts only top-level classes directly in the config package: e.g., config.Foo is kept,
         * while config.Foo$1 (nested class) and config.sub.Bar (subpackage) are not. An
         * IOException from listing paths or opening a dex ends the scan but keeps the matches
         * found so far.
         */
        private static List<String> findPluginsInPackage(Context context, List<String> foundPlugins) {
            if (foundPlugins == null) {
                foundPlugins = new LinkedList<String>();
            }
            try {
                List<String> sourcePaths = getSourcePaths(context);
                for (String path : sourcePaths) {
                    DexFile dexfile = null;
                    try {
                        // Extracted secondary dex zips are loaded with their optimized output
                        // written to path + ".tmp"; other paths, such as the primary APK, are
                        // opened directly.
                        if (path.endsWith(DEX_EXTRACTED_SUFFIX)) {
                            dexfile = DexFile.loadDex(path, path + ".tmp", 0);
                        } else {
                            dexfile = new DexFile(path);
                        }

                        Enumeration<?> entries = dexfile.entries();
                        while (entries.hasMoreElements()) {
                            String entry = (String) entries.nextElement();
                            if (entry.startsWith(PLUGIN_PACKAGE)) {
                                String substring = entry.substring(PLUGIN_PACKAGE.length());
                                if (substring.indexOf('$') == -1 && substring.indexOf('.') == -1) {
                                    foundPlugins.add(entry);
                                }
                            }
                        }
                    } finally {
                        // Closing in finally releases each dex even when reading its entries
                        // throws.
                        if (dexfile != null) {
                            try {
                                dexfile.close();
                            } catch (IOException e) {
                                Log.warning(TAG, "Exception closing DEX file");
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.warning(TAG, "Error getting plugins", e);
            }
            return foundPlugins;
        }

        /**
         * Returns the primary APK followed by the extracted secondary dex zips, counted from the
         * multidex preferences with a default of 1, meaning the APK alone; e.g., base.apk with a
         * count of 3 adds base.apk.classes2.zip and base.apk.classes3.zip from the data dir's
         * code_cache/secondary-dexes.
         */
        private static List<String> getSourcePaths(Context context) throws IOException {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            File sourceApk = new File(applicationInfo.sourceDir);
            File dexDir = new File(applicationInfo.dataDir, DEX_SECONDARY_FOLDER_NAME);
            List<String> sourcePaths = new ArrayList<String>();
            sourcePaths.add(applicationInfo.sourceDir); // the primary apk path
            final String extractedFilePrefix = sourceApk.getName() + DEX_EXTRACTED_NAME_EXT;

            SharedPreferences multiDexPreferences = getMultiDexPreferences(context);
            int totalDexNumber = multiDexPreferences.getInt(DEX_PREF_KEY_DEX_NUMBER, 1);

            Log.info(TAG, "totalDexNumber = " + totalDexNumber);

            /*
             * Add the secondary dex files paths but don't try to recreate them.
             */
            for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
                // for each dex file, ie: test.classes2.zip, test.classes3.zip...
                String fileName = extractedFilePrefix + secondaryNumber + DEX_EXTRACTED_SUFFIX;
                File extractedFile = new File(dexDir, fileName);
                // A missing secondary file aborts with IOException, so the caller scans none of
                // this context's paths.
                if (extractedFile.isFile()) {
                    sourcePaths.add(extractedFile.getAbsolutePath());
                } else {
                    throw new IOException("Missing extracted secondary DEX file '" + extractedFile.getPath() + "'");
                }
            }
            return sourcePaths;

        }
    }
}

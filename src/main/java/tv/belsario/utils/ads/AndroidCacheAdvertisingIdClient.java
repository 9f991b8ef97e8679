package tv.belsario.utils.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Reads the device's advertising id from the platform's secure settings ("advertising_id", and
 * "limit_ad_tracking" for the user's opt-out) and caches it in the SDK's preferences. No id is
 * cached while ad tracking is limited or the platform has none. The id can change while the app
 * is in the background, so it is read again each time the app comes to the foreground.
 */
public class AndroidCacheAdvertisingIdClient {

    private static final String TAG = "AdIdClient";
    private static final String PREFERENCES = "belsario_ads";
    private static final String KEY_AD_ID = "adId";

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static AndroidCacheAdvertisingIdClient instance;

    private boolean listening;

    public static synchronized AndroidCacheAdvertisingIdClient getInstance() {
        if (null == instance) {
            instance = new AndroidCacheAdvertisingIdClient();
        }
        return instance;
    }

    private AndroidCacheAdvertisingIdClient() {
    }

    /**
     * Reads the id in the background and caches it (or clears the cache).
     */
    public void fetchAndCacheAdId() {
        final Context context = BelsarioContext.getInstance().getContext();
        // Before the SDK has a context nothing is read, and the cached id is left as it was.
        if (null == context) {
            return;
        }
        // Settings and preferences are read off the UI thread.
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                String adId = Settings.Secure.getString(resolver, "advertising_id");
                // A missing setting reads as 0, meaning tracking is not limited.
                boolean limited = 0 != Settings.Secure.getInt(resolver, "limit_ad_tracking", 0);
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
                // An opted-out, absent or empty id removes the cached value, so a stale id is
                // never kept.
                if (limited || null == adId || adId.isEmpty()) {
                    Logger.d(TAG, "No advertising id (limited = " + limited + ")");
                    editor.remove(KEY_AD_ID);
                } else {
                    Logger.d(TAG, "Cached advertising id");
                    editor.putString(KEY_AD_ID, adId);
                }
                // apply writes in the background instead of blocking like commit.
                editor.apply();
            }
        });
    }

    /**
     * Reads the id again each time the app comes to the foreground. Registers once.
     */
    public synchronized void listenForAppStateChanges() {
        // Checked under the instance lock, so repeated calls add only one listener.
        if (listening) {
            return;
        }
        listening = true;
        AppStateMonitor.getInstance().addListener(new AppStateListener() {
            @Override
            public void onForeground() {
                // Each return to the foreground starts a fresh background read.
                fetchAndCacheAdId();
            }

            @Override
            public void onBackground() {
            }
        });
    }
}

package tv.belsario.example;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioOptions;
import tv.belsario.api.ISmartPlayAdapter;

/**
 * The example host app: it starts the SDK when the app starts.
 */
public class ExampleApplication extends Application {

    static final String APP_ID = "example-app";

    @Override
    public void onCreate() {
        super.onCreate();
        BelsarioContext sdk = BelsarioContext.getInstance();
        sdk.init(this);
        // init runs before start. The Application is created before ExampleRun's test, so the SDK
        // is already started when the test begins.
        sdk.start(APP_ID, new PhonePlayer(), new BelsarioOptions.Builder().enableProduction(true).build());
    }

    /**
     * Plays a video on the phone when the SDK does not play it on a TV (this app has no player of
     * its own: it only says so).
     */
    static class PhonePlayer implements ISmartPlayAdapter {
        @Override
        public void playOnLocalDevice(Context context, Object video, long startPositionMillis, boolean autoPlay) {
            // The video is whatever the SDK passes back, and string concatenation prints its
            // toString.
            Log.i("ExampleApp", "Playing on the phone: " + video + " from " + startPositionMillis + " ms");
            Toast.makeText(context, "Playing on the phone", Toast.LENGTH_SHORT).show();
        }
    }
}

package tv.belsario.example;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.api.RemoteButton;

/**
 * The example app's screen: the SDK's cast button, a sample video to play (on a TV when one is
 * picked, else on the phone) and the SDK's help.
 */
public class ExampleActivity extends AppCompatActivity {

    RemoteButton castButton;
    Button playButton;
    Button helpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK shows its cards on an activity with an AppCompat theme
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);

        setTitle("Belsario example");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);

        castButton = new RemoteButton(this);
        layout.addView(castButton);

        playButton = new Button(this);
        playButton.setText("Play Big Buck Bunny");
        playButton.setOnClickListener(v -> BelsarioContext.getInstance()
                .smartPlay(this, new BelsarioRequest(sampleVideo(), 30000, status -> new ExampleApplication.PhonePlayer()
                        .playOnLocalDevice(this, sampleVideo(), 30000, true))));
        layout.addView(playButton);

        helpButton = new Button(this);
        helpButton.setText("How to watch on your TV");
        helpButton.setOnClickListener(v -> BelsarioContext.getInstance().smartHelp(this));
        layout.addView(helpButton);

        setContentView(layout);
    }

    /**
     * A video as this app describes it to the SDK: its id, title and streams.
     */
    static JSONObject sampleVideo() {
        try {
            return new JSONObject().put("guid", "bbb-01").put("title", "Big Buck Bunny")
                    .put("imageUrl", "https://media.example.test/bbb/poster.jpg")
                    .put("streams", new JSONArray().put(new JSONObject()
                            .put("url", "https://media.example.test/bbb/master.m3u8").put("protocol", "HLS")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

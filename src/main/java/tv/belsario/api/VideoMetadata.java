/*
 * Holds one video's display metadata in final fields, set either by the constructor or by fromJson
 * from a JSON description. fromJson turns a missing text field into an empty string and a missing
 * live flag into false. The constructor replaces null cue points or custom metadata with empty
 * containers, so those two getters never return null, while the text fields may still be null when
 * built directly.
 */
package tv.belsario.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a video shows about itself: title, subtitle, image, description, whether it is live, its
 * cue points (positions in milliseconds) and the app's own custom metadata.
 */
public class VideoMetadata {

    private final String title;
    private final String subtitle;
    private final String imageURL;
    private final String description;
    private final boolean live;
    private final List<Long> cuePoints;
    private final JSONObject customMetadata;

    public VideoMetadata(String title, String subtitle, String imageURL, String description,
                         boolean live, List<Long> cuePoints, JSONObject customMetadata) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.description = description;
        this.live = live;
        // A non-null list is kept as the same reference, so later changes to the caller's list
        // show through getCuePoints.
        this.cuePoints = null != cuePoints ? cuePoints : new ArrayList<Long>();
        this.customMetadata = null != customMetadata ? customMetadata : new JSONObject();
    }

    /**
     * The metadata of the app's video description: {"title", "subtitle", "imageUrl",
     * "description", "live", "cuePoints": [ms, ...], "customMetadata": {...}}.
     */
    public static VideoMetadata fromJson(JSONObject json) {
        List<Long> cuePoints = new ArrayList<>();
        // optJSONArray yields null when cuePoints is missing or not an array, which leaves the
        // list empty.
        JSONArray points = json.optJSONArray("cuePoints");
        if (null != points) {
            for (int i = 0; i < points.length(); i++) {
                // optLong gives 0 for an entry that is not a number, so [1500, "x"] becomes [1500,
                // 0].
                cuePoints.add(points.optLong(i));
            }
        }
        // A missing customMetadata reaches the constructor as null from optJSONObject and becomes
        // an empty object there.
        return new VideoMetadata(json.optString("title", ""), json.optString("subtitle", ""),
                json.optString("imageUrl", ""), json.optString("description", ""),
                json.optBoolean("live", false), cuePoints, json.optJSONObject("customMetadata"));
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLive() {
        return live;
    }

    public List<Long> getCuePoints() {
        return cuePoints;
    }

    public JSONObject getCustomMetadata() {
        return customMetadata;
    }

    @Override
    public String toString() {
        // Only title and live are printed, so two instances can print alike while differing in
        // other fields.
        return "VideoMetadata{title=" + title + ", live=" + live + "}";
    }
}

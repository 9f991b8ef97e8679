package tv.belsario.tracks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoMetadata;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.video.VideoSessionManager;

/**
 * A video the SDK plays: the app's own video object (handed to setVideo and given back to the
 * app to play on the phone) and what the SDK knows of it.
 * <p>
 * The app's video object is a JSON description (a JSONObject, its text, or a Map) of this shape:
 * {"guid", "title", "subtitle", "imageUrl", "description", "live", "cuePoints", "customMetadata",
 * "suppressPlayerCard", "streams": [{"url", "protocol", "drm", "drmLicenseUrl",
 * "drmCustomData", "customStreamInfo", "tracks"}]}. Every video handed to the SDK is remembered by
 * its guid, so a video the screen reports playing can be looked up again (fetchInfo).
 */
public class ConnectedDevice {

    private static final String TAG = "ConnectedDevice";

    /**
     * The videos the app handed to the SDK, by guid: the source fetchInfo reads.
     */
    private static final Map<String, Object> knownVideos = new ConcurrentHashMap<>();

    private Object video;
    private String guid = "";
    private String title = "";
    private String subTitle = "";
    private String imageUrl = "";
    private boolean live;
    private boolean playerCardSuppressed;
    private boolean infoFetched;
    private VideoMetadata videoMetadata;
    private VideoStreamInfo videoStreamInfo;

    public ConnectedDevice() {
    }

    /**
     * A video known only from what the screen reports; its info is still to be fetched.
     */
    public ConnectedDevice(String guid, String title, String imageUrl, boolean live) {
        this.guid = null != guid ? guid : "";
        this.title = null != title ? title : "";
        this.imageUrl = null != imageUrl ? imageUrl : "";
        this.live = live;
    }

    public void setVideo(Object video) {
        this.video = video;
        JSONObject description = describe(video);
        if (null != description) {
            guid = description.optString("guid", guid);
            playerCardSuppressed = description.optBoolean("suppressPlayerCard", false);
            if (!guid.isEmpty()) {
                knownVideos.put(guid, video);
            }
        }
    }

    /**
     * Reads the metadata of the app's video; fails when the video is no JSON description or
     * lacks a guid. The callback runs on the UI thread.
     */
    public void fetchMetadata(final ICommandCallback<VideoMetadata> callback) {
        final JSONObject description = describe(video);
        if (null == description || description.optString("guid", "").isEmpty()) {
            fail(callback, "INVALID_VIDEO", "The video is not a JSON description with a guid: " + video);
            return;
        }
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(VideoMetadata.fromJson(description));
            }
        });
    }

    public void setMetadata(VideoMetadata videoMetadata) {
        this.videoMetadata = videoMetadata;
        if (null != videoMetadata) {
            title = videoMetadata.getTitle();
            subTitle = videoMetadata.getSubtitle();
            imageUrl = videoMetadata.getImageURL();
            live = videoMetadata.isLive();
            infoFetched = true;
        }
    }

    /**
     * Fills this video with the video of the guid the app handed to the SDK before; fails for a
     * guid never seen. The callback runs on the UI thread.
     */
    public void fetchInfo(String guid, final ICommandCallback<ConnectedDevice> callback) {
        Object known = null != guid ? knownVideos.get(guid) : null;
        JSONObject description = describe(known);
        if (null == description) {
            fail(callback, "VIDEO_INFO_NOT_FOUND", "No video info for guid " + guid);
            return;
        }
        setVideo(known);
        setMetadata(VideoMetadata.fromJson(description));
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(ConnectedDevice.this);
            }
        });
    }

    /**
     * Picks the first stream of the video that the screen can play and keeps it as this video's
     * stream info; fails when there is none. The callback runs on the UI thread.
     */
    public void fetchStreamInfo(ScreenType screenType, final ICommandCallback<VideoStreamInfo> callback) {
        JSONObject description = describe(video);
        JSONArray streams = null != description ? description.optJSONArray("streams") : null;
        VideoStreamInfo found = null;
        for (int i = 0; null != streams && i < streams.length() && null == found; i++) {
            JSONObject stream = streams.optJSONObject(i);
            if (null != stream) {
                VideoStreamInfo candidate = VideoStreamInfo.fromJson(stream);
                if (null == screenType || screenType.supports(candidate.getScreenProtocol())) {
                    found = candidate;
                }
            }
        }
        if (null == found) {
            fail(callback, "NO_STREAM_FOR_SCREEN", "No stream of " + this + " plays on " + screenType);
            return;
        }
        videoStreamInfo = found;
        final VideoStreamInfo streamInfo = found;
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(streamInfo);
            }
        });
    }

    public ConnectedDevice copy() {
        ConnectedDevice copy = new ConnectedDevice(guid, title, imageUrl, live);
        copy.video = video;
        copy.subTitle = subTitle;
        copy.playerCardSuppressed = playerCardSuppressed;
        copy.infoFetched = infoFetched;
        copy.videoMetadata = videoMetadata;
        copy.videoStreamInfo = videoStreamInfo;
        return copy;
    }

    /**
     * Takes over what the screen reported of the playing video (whether it is live) and its
     * stream, when this one has none.
     */
    public void copyFrom(ConnectedDevice other) {
        live = other.live;
        if (null == videoStreamInfo) {
            videoStreamInfo = other.videoStreamInfo;
        }
    }

    public boolean isInfoFetched() {
        return infoFetched;
    }

    public String getGUID() {
        return guid;
    }

    public String getId() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLive() {
        return live;
    }

    public List<Long> getCuePoints() {
        return null != videoMetadata ? videoMetadata.getCuePoints() : new ArrayList<Long>();
    }

    public VideoStreamInfo getVideoStreamInfo() {
        return videoStreamInfo;
    }

    /**
     * Never null: a video whose metadata was not fetched answers with what it knows.
     */
    public VideoMetadata getVideoMetadata() {
        if (null != videoMetadata) {
            return videoMetadata;
        }
        return new VideoMetadata(title, subTitle, imageUrl, "", live, null, null);
    }

    /**
     * The app's own video object, as handed to setVideo.
     */
    public Object getVideoInfo() {
        return video;
    }

    public boolean isPlayerCardSuppressed() {
        return playerCardSuppressed;
    }

    /**
     * Whether this is the video playing on the connected screen.
     */
    public boolean isConnected() {
        ConnectedDevice current = VideoSessionManager.getInstance().getCurrentVideo();
        return null != current && guid.equals(current.getGUID())
                && null != DeviceManager2.getInstance().getScreenDevice();
    }

    private static JSONObject describe(Object video) {
        try {
            if (video instanceof JSONObject) {
                return (JSONObject) video;
            } else if (video instanceof String) {
                return new JSONObject((String) video);
            } else if (video instanceof Map) {
                return new JSONObject((Map<?, ?>) video);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "Video is not a JSON description: " + e.getMessage());
        }
        return null;
    }

    private static <T> void fail(final ICommandCallback<T> callback, String code, String message) {
        Logger.w(TAG, message);
        final BelsarioError error = BelsarioError.newError(code, message);
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public String toString() {
        return String.format("ConnectedDevice{guid=%s, title=%s, live=%s, infoFetched=%s}", guid,
                title, live, infoFetched);
    }
}

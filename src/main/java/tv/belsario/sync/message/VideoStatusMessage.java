/*
 * Carries the screen's report of its video as one flat JSON object: the video's identity and
 * texts, playback state and timing, volume, caption tracks, the controls the user may use, and the
 * state of any ad. writeFields and readFields are the base class's hooks and map each field to a
 * key of the same name, except live, which travels as isLive. The class answers the video-info,
 * video-status and ad-status interfaces from these fields, and fields without a setter take their
 * values only from readFields.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status the screen reports of its video (the heartbeat): the video, its playback state
 * (STARTED, PLAYING, PAUSED_BY_USER, PAUSED_BY_AD, PAUSED_BY_UNKNOWN, BUFFERING, LOADING,
 * FINISHED, INTERRUPTED, FAILED, UNKNOWN), position and duration in milliseconds, volume,
 * captions, allowed controls and any ad playing.
 */
public class VideoStatusMessage extends SyncMessage implements ISyncVideoInfo, ISyncVideoStatus, ISyncAdStatus {

    /**
     * Defaults to UNKNOWN, the same value readFields uses when the key is missing, so a new
     * message and a parsed one without the key agree.
     */
    private String videoStatus = "UNKNOWN";
    private String guid;
    private String title;
    private String subTitle;
    private String imageURL;
    private String videoDescription;
    private String videoURL;
    private boolean live;
    private long videoPosition;
    private long videoDuration;
    private long volumeLevel;
    /**
     * Starts as an empty status so writeFields can call toJson without a null check; readFields
     * replaces it, and SyncTextTrackStatus.fromJson never returns null, so the field stays
     * non-null.
     */
    private SyncTextTrackStatus closedCaptions = new SyncTextTrackStatus();
    private boolean mayPlayPause;
    private boolean maySeekForward;
    private boolean maySeekBackward;
    private boolean mayShowCaptions;
    private boolean mayAdjustVolume;
    private boolean hasAd;
    private String adID;
    /**
     * Ad status defaults to UNKNOWN like videoStatus, and the ad duration, position and quartile
     * below start at 0.
     */
    private String adStatus = "UNKNOWN";
    private long adDuration;
    private long adPosition;
    private long adQuartile;

    public VideoStatusMessage() {
        this("VIDEO_STATUS");
    }

    /**
     * Lets a subclass send the same fields under another message name.
     */
    protected VideoStatusMessage(String name) {
        super(name);
    }

    @Override
    public String getStatus() {
        // getStatus and getVideoStatus return the same playback state string.
        return getVideoStatus();
    }

    @Override
    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    @Override
    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getImageURL() {
        return imageURL;
    }

    @Override
    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    public void setIsLive(boolean live) {
        this.live = live;
    }

    @Override
    public long getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    @Override
    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public long getVolumeLevel() {
        return volumeLevel;
    }

    @Override
    public SyncTextTrackStatus getClosedCaptions() {
        return closedCaptions;
    }

    @Override
    public boolean mayPlayPause() {
        return mayPlayPause;
    }

    @Override
    public boolean maySeekForward() {
        return maySeekForward;
    }

    @Override
    public boolean maySeekBackward() {
        return maySeekBackward;
    }

    @Override
    public boolean mayShowCaptions() {
        return mayShowCaptions;
    }

    @Override
    public boolean mayAdjustVolume() {
        return mayAdjustVolume;
    }

    @Override
    public boolean hasAd() {
        return hasAd;
    }

    @Override
    public String getAdID() {
        return adID;
    }

    @Override
    public String getAdStatus() {
        return adStatus;
    }

    @Override
    public long getAdDuration() {
        return adDuration;
    }

    @Override
    public long getAdPosition() {
        return adPosition;
    }

    @Override
    public long getAdQuartile() {
        return adQuartile;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        // put writes a key every time, even at a default such as 0 or false, while putOpt omits
        // the nullable strings when they are null; readFields restores those omitted strings as
        // null.
        json.put("videoStatus", videoStatus);
        json.putOpt("guid", guid);
        json.putOpt("title", title);
        json.putOpt("subTitle", subTitle);
        json.putOpt("imageURL", imageURL);
        json.putOpt("videoDescription", videoDescription);
        json.putOpt("videoURL", videoURL);
        json.put("isLive", live);
        // Position and duration are milliseconds, written as they are, so a video that never set
        // them sends 0.
        json.put("videoPosition", videoPosition);
        json.put("videoDuration", videoDuration);
        json.put("volumeLevel", volumeLevel);
        // Caption tracks nest as a JSON object built by SyncTextTrackStatus.
        json.put("closedCaptions", closedCaptions.toJson());
        json.put("mayPlayPause", mayPlayPause);
        json.put("maySeekForward", maySeekForward);
        json.put("maySeekBackward", maySeekBackward);
        json.put("mayShowCaptions", mayShowCaptions);
        json.put("mayAdjustVolume", mayAdjustVolume);
        json.put("hasAd", hasAd);
        json.putOpt("adID", adID);
        json.put("adStatus", adStatus);
        json.put("adDuration", adDuration);
        json.put("adPosition", adPosition);
        json.put("adQuartile", adQuartile);
    }

    @Override
    protected void readFields(JSONObject json) {
        // Each missing key falls back to the field's initial value: UNKNOWN for the two status
        // strings, null for the other strings, false for the flags and 0 for the numbers. A
        // message with no keys therefore reads back like a new instance, apart from
        // closedCaptions, which becomes a fresh empty status.
        videoStatus = json.optString("videoStatus", "UNKNOWN");
        guid = json.optString("guid", null);
        title = json.optString("title", null);
        subTitle = json.optString("subTitle", null);
        imageURL = json.optString("imageURL", null);
        videoDescription = json.optString("videoDescription", null);
        videoURL = json.optString("videoURL", null);
        live = json.optBoolean("isLive");
        videoPosition = json.optLong("videoPosition");
        videoDuration = json.optLong("videoDuration");
        volumeLevel = json.optLong("volumeLevel");
        // A missing or non-object closedCaptions key still gives an empty status rather than null,
        // since fromJson accepts null.
        closedCaptions = SyncTextTrackStatus.fromJson(json.optJSONObject("closedCaptions"));
        mayPlayPause = json.optBoolean("mayPlayPause");
        maySeekForward = json.optBoolean("maySeekForward");
        maySeekBackward = json.optBoolean("maySeekBackward");
        mayShowCaptions = json.optBoolean("mayShowCaptions");
        mayAdjustVolume = json.optBoolean("mayAdjustVolume");
        hasAd = json.optBoolean("hasAd");
        adID = json.optString("adID", null);
        // adStatus reads as UNKNOWN whenever its key is missing, whatever hasAd says; nothing here
        // ties the ad fields to hasAd.
        adStatus = json.optString("adStatus", "UNKNOWN");
        adDuration = json.optLong("adDuration");
        adPosition = json.optLong("adPosition");
        adQuartile = json.optLong("adQuartile");
    }
}

/*
 * Holds the start position and the stream and metadata fields of a START message, and maps them to
 * and from the message's JSON keys. The position is fixed by the constructor and taken by fromJson
 * from the JSON before readFields fills the rest; every other field is set through its setter or
 * read back by readFields.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a video on the screen at a position in milliseconds, with what the screen app needs to
 * play it: the stream (URL, protocol, DRM) and the video's metadata.
 */
public class StartMessage extends SyncMessage {

    /**
     * readFields never reads position; a parsed message has the value fromJson passed in, 0 when
     * the key is missing.
     */
    private final long position;
    private String title;
    private String guid;
    private String videoURL;
    private boolean live;
    private String imageURL;
    private String videoDescription;
    /**
     * Starts empty, so writeFields always has a list to walk; readFields appends to it rather than
     * replacing it.
     */
    private ArrayList<Long> cuepoints = new ArrayList<>();
    private JSONObject customMetadata;
    private int protocolType;
    private int drmType;
    private String drmLicenseURL;
    private String drmCustomData;
    private JSONObject customStreamInfo;

    public StartMessage(long position) {
        super("START");
        this.position = position;
    }

    public long getPosition() { return position; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getGUID() { return guid; }

    public void setGUID(String guid) { this.guid = guid; }

    public String getVideoURL() { return videoURL; }

    public void setVideoURL(String videoURL) { this.videoURL = videoURL; }

    public boolean isLive() { return live; }

    public void setIsLive(boolean live) { this.live = live; }

    public String getImageURL() { return imageURL; }

    public void setImageURL(String imageURL) { this.imageURL = imageURL; }

    public String getVideoDescription() { return videoDescription; }

    public void setVideoDescription(String videoDescription) { this.videoDescription = videoDescription; }

    /**
     * Hands out the message's own list, so changes made by the caller change what is written.
     */
    public ArrayList<Long> getCuepoints() { return cuepoints; }

    public void setCuepoints(ArrayList<Long> cuepoints) { this.cuepoints = cuepoints; }

    public JSONObject getCustomMetadata() { return customMetadata; }

    public void setCustomMetadata(JSONObject customMetadata) { this.customMetadata = customMetadata; }

    public int getProtocolType() { return protocolType; }

    public void setProtocolType(int protocolType) { this.protocolType = protocolType; }

    public int getDrmType() { return drmType; }

    public void setDrmType(int drmType) { this.drmType = drmType; }

    public String getDrmLicenseURL() { return drmLicenseURL; }

    public void setDrmLicenseURL(String drmLicenseURL) { this.drmLicenseURL = drmLicenseURL; }

    public String getDrmCustomData() { return drmCustomData; }

    public void setDrmCustomData(String drmCustomData) { this.drmCustomData = drmCustomData; }

    public JSONObject getCustomStreamInfo() { return customStreamInfo; }

    public void setCustomStreamInfo(JSONObject customStreamInfo) { this.customStreamInfo = customStreamInfo; }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        // Primitive fields are always written; putOpt leaves out a key whose value is null, so
        // unset strings and objects are not sent.
        json.put("position", position);
        json.putOpt("title", title);
        json.putOpt("guid", guid);
        json.putOpt("videoURL", videoURL);
        json.put("isLive", live);
        json.putOpt("imageURL", imageURL);
        json.putOpt("videoDescription", videoDescription);
        // The cuepoints key is always written, as an empty array when there are none.
        JSONArray points = new JSONArray();
        for (Long point : cuepoints) {
            points.put(point);
        }
        json.put("cuepoints", points);
        json.putOpt("customMetadata", customMetadata);
        json.put("protocolType", protocolType);
        json.put("drmType", drmType);
        json.putOpt("drmLicenseURL", drmLicenseURL);
        json.putOpt("drmCustomData", drmCustomData);
        json.putOpt("customStreamInfo", customStreamInfo);
    }

    @Override
    protected void readFields(JSONObject json) {
        title = json.optString("title", null);
        guid = json.optString("guid", null);
        videoURL = json.optString("videoURL", null);
        // A missing isLive reads as false; likewise protocolType and drmType below read as 0.
        live = json.optBoolean("isLive");
        imageURL = json.optString("imageURL", null);
        videoDescription = json.optString("videoDescription", null);
        JSONArray points = json.optJSONArray("cuepoints");
        // The null check lets a message with no cuepoints array keep an empty list; an element
        // that is not a number reads as 0, so [1000, "x"] gives 1000 and 0.
        for (int i = 0; null != points && i < points.length(); i++) {
            cuepoints.add(points.optLong(i));
        }
        // optJSONObject gives null for a missing key or a value that is not an object, which
        // writeFields then leaves out.
        customMetadata = json.optJSONObject("customMetadata");
        protocolType = json.optInt("protocolType");
        drmType = json.optInt("drmType");
        drmLicenseURL = json.optString("drmLicenseURL", null);
        drmCustomData = json.optString("drmCustomData", null);
        customStreamInfo = json.optJSONObject("customStreamInfo");
    }
}

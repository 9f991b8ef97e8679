package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handshake: a "req" asks the other side to answer with a "rsp". The screen's hello tells
 * who it is and, when a video is in progress there, that video's status.
 */
public class HelloMessage extends VideoStatusMessage implements ISyncVideoHello {

    private String senderType;
    private String senderID;
    private boolean videoInProgress;

    public HelloMessage() {
        super("HELLO");
    }

    @Override
    public String getSenderType() {
        return senderType;
    }

    @Override
    public String getSenderID() {
        return senderID;
    }

    @Override
    public boolean isVideoInProgress() {
        return videoInProgress;
    }

    /**
     * Only videoInProgress has a setter; the sender fields come only from readFields.
     */
    public void setVideoInProgress(boolean videoInProgress) {
        this.videoInProgress = videoInProgress;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        super.writeFields(json);
        // putOpt leaves out a key whose value is null, so unset sender fields are not sent.
        json.putOpt("senderType", senderType);
        json.putOpt("senderID", senderID);
        // Always written, false included.
        json.put("videoInProgress", videoInProgress);
    }

    @Override
    protected void readFields(JSONObject json) {
        super.readFields(json);
        // A missing field reads as null.
        senderType = json.optString("senderType", null);
        senderID = json.optString("senderID", null);
        // A missing field reads as false.
        videoInProgress = json.optBoolean("videoInProgress");
    }
}

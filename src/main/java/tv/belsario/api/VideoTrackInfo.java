/*
 * Represents one media track, built either through the nested Builder or by fromJson, which itself
 * goes through the Builder. The private constructor fixes id and type. The Builder's setters write
 * the other fields straight into the single instance it holds, and build hands back that same
 * instance.
 */
package tv.belsario.api;

import org.json.JSONObject;

/**
 * One track of a video stream (text, audio or video). Type and subtype use the values of the Cast
 * media tracks: type 0 unknown, 1 text, 2 audio, 3 video; subtype -1 unknown, 0 none,
 * 1 subtitles, 2 captions, 3 descriptions, 4 chapters, 5 metadata.
 */
public class VideoTrackInfo {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int SUBTYPE_UNKNOWN = -1;
    public static final int SUBTYPE_NONE = 0;

    private final long id;
    private final int type;
    /**
     * Starts as SUBTYPE_NONE, so a track built without setSubtype reports 0 rather than
     * SUBTYPE_UNKNOWN.
     */
    private int subtype = SUBTYPE_NONE;
    private String contentId;
    private String contentType;
    private JSONObject customData;
    private String language;
    private String name;

    private VideoTrackInfo(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    /**
     * A track from the app's video description: {"id", "type", "subtype", "language", "name",
     * "contentId", "contentType", "customData"}; a missing type counts as a text track.
     */
    public static VideoTrackInfo fromJson(JSONObject json) {
        // A missing id becomes 0, so tracks without ids share id 0. A missing or non-numeric type
        // or subtype falls back to TYPE_TEXT or SUBTYPE_NONE. Missing text fields and customData
        // stay null.
        return new Builder(json.optLong("id"), json.optInt("type", TYPE_TEXT))
                .setSubtype(json.optInt("subtype", SUBTYPE_NONE))
                .setLanguage(json.optString("language", null))
                .setName(json.optString("name", null))
                .setContentId(json.optString("contentId", null))
                .setContentType(json.optString("contentType", null))
                .setCustomData(json.optJSONObject("customData"))
                .build();
    }

    @Override
    public String toString() {
        return "VideoTrackInfo{id=" + id + ", type=" + type + ", language=" + language + "}";
    }

    public static class Builder {

        /**
         * The Builder holds the track object itself instead of separate field copies, so each
         * setter changes that object directly.
         */
        private final VideoTrackInfo track;

        public Builder(long id, int type) {
            track = new VideoTrackInfo(id, type);
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            track.customData = customData;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        /**
         * Returns the held instance, not a copy. The Builder and the returned track share state,
         * so later setter calls on this Builder show up on that track.
         */
        public VideoTrackInfo build() {
            return track;
        }
    }
}

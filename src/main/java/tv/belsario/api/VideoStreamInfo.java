/*
 * Describes one playable stream in final fields, with two enums that map protocol and DRM names to
 * fixed numbers. fromJson reads a stream's JSON. It resolves the protocol and DRM names
 * case-insensitively through ScreenType.Protocol.fromName and DRM.fromName, and parses each track
 * object with VideoTrackInfo.fromJson. The constructor puts MP4, NONE, an empty object and an
 * empty list in place of a null protocol, DRM, custom info and tracks, so those getters never
 * return null. The URL and both DRM strings may stay null.
 */
package tv.belsario.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stream of a video picked for a screen: its URL, protocol, DRM and tracks.
 */
public class VideoStreamInfo {

    /**
     * DRM schemes, with the values the sync and Cast messages carry.
     */
    public enum DRM {
        /**
         * getValue returns these explicit numbers rather than ordinal(), so adding or reordering
         * constants leaves the existing values unchanged.
         */
        NONE(0),
        WIDEVINE(1),
        PLAYREADY(2);

        private final int value;

        DRM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The scheme of the name (any case); NONE for a null or unknown name.
         */
        public static DRM fromName(String name) {
            // equalsIgnoreCase returns false for a null argument, which is how a null name falls
            // through to NONE.
            for (DRM drm : values()) {
                if (drm.name().equalsIgnoreCase(name)) {
                    return drm;
                }
            }
            return NONE;
        }
    }

    private final String videoURL;
    private final ScreenType.Protocol screenProtocol;
    private final DRM drm;
    private final String drmLicenseURL;
    private final String drmCustomData;
    private final JSONObject customStreamInfo;
    private final List<VideoTrackInfo> tracks;

    public VideoStreamInfo(String videoURL, ScreenType.Protocol screenProtocol, DRM drm,
                           String drmLicenseURL, String drmCustomData, JSONObject customStreamInfo,
                           List<VideoTrackInfo> tracks) {
        this.videoURL = videoURL;
        this.screenProtocol = null != screenProtocol ? screenProtocol : ScreenType.Protocol.MP4;
        this.drm = null != drm ? drm : DRM.NONE;
        this.drmLicenseURL = drmLicenseURL;
        this.drmCustomData = drmCustomData;
        this.customStreamInfo = null != customStreamInfo ? customStreamInfo : new JSONObject();
        this.tracks = null != tracks ? tracks : new ArrayList<VideoTrackInfo>();
    }

    /**
     * A stream of the app's video description: {"url", "protocol" (HLS, DASH, SMOOTH_STREAMING,
     * MP4), "drm" (NONE, WIDEVINE, PLAYREADY), "drmLicenseUrl", "drmCustomData",
     * "customStreamInfo", "tracks": [...]}.
     */
    public static VideoStreamInfo fromJson(JSONObject json) {
        List<VideoTrackInfo> tracks = new ArrayList<>();
        JSONArray trackArray = json.optJSONArray("tracks");
        if (null != trackArray) {
            for (int i = 0; i < trackArray.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, so such entries
                // are skipped and the list can be shorter than the array.
                JSONObject track = trackArray.optJSONObject(i);
                if (null != track) {
                    tracks.add(VideoTrackInfo.fromJson(track));
                }
            }
        }
        // A null default keeps a missing url, drmLicenseUrl or drmCustomData null. A missing
        // protocol or drm becomes a null name, which fromName maps to MP4 or NONE.
        return new VideoStreamInfo(json.optString("url", null),
                ScreenType.Protocol.fromName(json.optString("protocol", null)),
                DRM.fromName(json.optString("drm", null)),
                json.optString("drmLicenseUrl", null),
                json.optString("drmCustomData", null),
                json.optJSONObject("customStreamInfo"),
                tracks);
    }

    public String getVideoURL() {
        return videoURL;
    }

    public ScreenType.Protocol getScreenProtocol() {
        return screenProtocol;
    }

    public DRM getDRM() {
        return drm;
    }

    public String getDrmLicenseURL() {
        return drmLicenseURL;
    }

    public String getDrmCustomData() {
        return drmCustomData;
    }

    public JSONObject getCustomStreamInfo() {
        return customStreamInfo;
    }

    public List<VideoTrackInfo> getTracks() {
        return tracks;
    }

    @Override
    public String toString() {
        // Tracks appear only as a count, not listed one by one.
        return "VideoStreamInfo{url=" + videoURL + ", protocol=" + screenProtocol + ", drm=" + drm
                + ", tracks=" + tracks.size() + "}";
    }
}

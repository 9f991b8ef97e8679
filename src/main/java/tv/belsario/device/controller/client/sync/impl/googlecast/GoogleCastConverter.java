/*
 * Translates between the app's device and video types and Google Cast SDK types. toMediaInfo turns
 * a ConnectedDevice into a MediaInfo: stream type from the live flag, content type from the screen
 * protocol, and title, subtitle and image metadata. It also adds a JSON custom-data block carrying
 * GUID, cue points, DRM and custom info, plus one MediaTrack per convertible track, keyed by the
 * video URL with fallbacks. toVideoStatusMessage goes the other way, reading a receiver's
 * MediaStatus back into a VideoStatusMessage. It recovers the GUID from that same custom data and
 * maps the player state to a status string.
 */
package tv.belsario.device.controller.client.sync.impl.googlecast;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.Logger;

/**
 * GoogleCastConverter is responsible for converting data types between the Cast SDK and Sync API
 * data types.
 */
public class GoogleCastConverter {
  private static final String TAG = "GCConverter";

  public static MediaInfo toMediaInfo(ConnectedDevice connectedDevice) {
    VideoStreamInfo vsi = connectedDevice.getVideoStreamInfo();

    // Live content is marked STREAM_TYPE_LIVE; everything else is sent as buffered.
    final int streamType =
        connectedDevice.getVideoMetadata().isLive()
            ? MediaInfo.STREAM_TYPE_LIVE
            : MediaInfo.STREAM_TYPE_BUFFERED;

    // MP4 is the fallback for any protocol other than HLS, Smooth Streaming or DASH, including a
    // null protocol.
    String contentType = "video/mp4";
    ScreenType.Protocol protocol = connectedDevice.getVideoStreamInfo().getScreenProtocol();
    if (ScreenType.Protocol.HLS == protocol) {
      contentType = "application/x-mpegurl";
    } else if (ScreenType.Protocol.SMOOTH_STREAMING == protocol) {
      contentType = "application/vnd.ms-sstr+xml";
    } else if (ScreenType.Protocol.DASH == protocol) {
      contentType = "application/dash+xml";
    }

    final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
    metadata.putString(MediaMetadata.KEY_TITLE, connectedDevice.getVideoMetadata().getTitle());
    metadata.putString(MediaMetadata.KEY_SUBTITLE, connectedDevice.getVideoMetadata().getSubtitle());
    final String imageURL = connectedDevice.getVideoMetadata().getImageURL();
    if (null != imageURL) {
      // The image is added with width and height given as 0; a null URL adds no image.
      metadata.addImage(new WebImage(Uri.parse(imageURL), 0, 0));
    }

    // Custom data passed along to the receiver
    JSONObject customData = new JSONObject();
    // All keys go into one try block. If a put throws JSONException, the keys added before it
    // stay, the rest are skipped, and the MediaInfo is still built.
    try {
      customData.put("vzbVersion", "6.1.3-alpha1");
      customData.put("vzbSenderOS", "android");

      // toVideoStatusMessage reads this "guid" key back out of the receiver's custom data.
      customData.put("guid", connectedDevice.getGUID());

      customData.put("cuepoints", connectedDevice.getCuePoints());

      final JSONObject drmInfo = new JSONObject();
      drmInfo.put("drmType", connectedDevice.getVideoStreamInfo().getDRM().getValue());
      drmInfo.put("drmLicenseURL", connectedDevice.getVideoStreamInfo().getDrmLicenseURL());
      drmInfo.put("drmCustomData", connectedDevice.getVideoStreamInfo().getDrmCustomData());
      customData.put("drmInfo", drmInfo);

      customData.put("customStreamInfo", connectedDevice.getVideoStreamInfo().getCustomStreamInfo());

      customData.put("customMetadata", connectedDevice.getVideoMetadata().getCustomMetadata());
    } catch (JSONException e) {
      Logger.w(TAG, e.getLocalizedMessage());
    }

    List<MediaTrack> mediaTracks = new ArrayList<>();
    List<VideoTrackInfo> trackInfoList = vsi.getTracks();
    if (null != trackInfoList) {
      for (VideoTrackInfo trackInfo : trackInfoList) {
        // A track whose builder throws IllegalArgumentException is logged and left out, so one bad
        // track does not stop the others from being added.
        try {
          MediaTrack mediaTrack = toMediaTrack(trackInfo);
          mediaTracks.add(mediaTrack);
        } catch (IllegalArgumentException ex) {
          Logger.w(TAG, ex.getLocalizedMessage());
        }
      }
    }

    String videoURL = vsi.getVideoURL();
    // The content ID falls back from URL to GUID to the literal "UNKNOWN". For example, an empty
    // URL with GUID "abc" gives content ID "abc".
    if (TextUtils.isEmpty(videoURL)) {
      Logger.w(TAG, "Using guid as contentID because URL is empty");
      videoURL = connectedDevice.getGUID();
      if (TextUtils.isEmpty(videoURL)) {
        Logger.w(TAG, "Using UNKNOWN as content ID because URL and GUID are empty");
        videoURL = "UNKNOWN";
      }
    }

    return new MediaInfo.Builder(videoURL)
        .setStreamType(streamType)
        .setContentType(contentType)
        .setMetadata(metadata)
        .setCustomData(customData)
        .setMediaTracks(mediaTracks)
        .build();
  }

  private static MediaTrack toMediaTrack(VideoTrackInfo trackInfo)
          throws IllegalArgumentException {
    // Each VideoTrackInfo field is copied as is; only the type and subtype pass through the
    // switches below.
    return new MediaTrack.Builder(
            trackInfo.getId(), toTrackType(trackInfo))
            .setContentId(trackInfo.getContentId())
            .setContentType(trackInfo.getContentType())
            .setCustomData(trackInfo.getCustomData())
            .setLanguage(trackInfo.getLanguage())
            .setName(trackInfo.getName())
            .setSubtype(toTrackSubtype(trackInfo))
            .build();
  }

  // VideoTrackInfo types use the same values as the Cast SDK track types
  private static int toTrackType(VideoTrackInfo trackInfo) {
    // Values outside the listed cases map to TYPE_UNKNOWN, the same as case 0.
    switch (trackInfo.getType()) {
      case 0:
        return MediaTrack.TYPE_UNKNOWN;
      case 1:
        return MediaTrack.TYPE_TEXT;
      case 2:
        return MediaTrack.TYPE_AUDIO;
      case 3:
        return MediaTrack.TYPE_VIDEO;
      default:
        return MediaTrack.TYPE_UNKNOWN;
    }
  }

  // VideoTrackInfo subtypes use the same values as the Cast SDK track subtypes
  private static int toTrackSubtype(VideoTrackInfo trackInfo) {
    // Both -1 and any unlisted value map to SUBTYPE_UNKNOWN, while 0 maps to SUBTYPE_NONE.
    switch (trackInfo.getSubtype()) {
      case 0:
        return MediaTrack.SUBTYPE_NONE;
      case -1:
        return MediaTrack.SUBTYPE_UNKNOWN;
      case 1:
        return MediaTrack.SUBTYPE_SUBTITLES;
      case 2:
        return MediaTrack.SUBTYPE_CAPTIONS;
      case 3:
        return MediaTrack.SUBTYPE_DESCRIPTIONS;
      case 4:
        return MediaTrack.SUBTYPE_CHAPTERS;
      case 5:
        return MediaTrack.SUBTYPE_METADATA;
      default:
        return MediaTrack.SUBTYPE_UNKNOWN;
    }
  }

  public static VideoStatusMessage toVideoStatusMessage(MediaStatus mediaStatus) {

    VideoStatusMessage videoStatusMessage = new VideoStatusMessage();
    // Returns null rather than a message when there is no status, no media info or no content ID.
    if (null == mediaStatus
        || null == mediaStatus.getMediaInfo()
        || null == mediaStatus.getMediaInfo().getContentId()) {
      return null;
    }

    String guid = "";

    // A missing custom-data object or a missing "guid" key leaves guid at its initial value. The
    // JSONException is printed and not rethrown.
    try {
      JSONObject customData = mediaStatus.getMediaInfo().getCustomData();
      if (null != customData) {
        guid = customData.getString("guid");
      }
    } catch (JSONException ex) {
      ex.printStackTrace();
    }

    videoStatusMessage.setGUID(guid);
    // The Cast content ID is reported as the video URL, and toMediaInfo may have set it to the
    // GUID or "UNKNOWN" instead.
    videoStatusMessage.setVideoURL(mediaStatus.getMediaInfo().getContentId());

    // Only a live stream sets the flag; otherwise it stays at VideoStatusMessage's default.
    if (MediaInfo.STREAM_TYPE_LIVE == mediaStatus.getMediaInfo().getStreamType()) {
      videoStatusMessage.setIsLive(true);
    }

    videoStatusMessage.setVideoPosition(mediaStatus.getStreamPosition());
    videoStatusMessage.setVideoDuration(mediaStatus.getMediaInfo().getStreamDuration());

    // PAUSED maps to "PAUSED_BY_USER", and IDLE splits by idle reason. NONE gives "UNKNOWN",
    // FINISHED gives "FINISHED", and any other reason gives "INTERRUPTED".
    switch (mediaStatus.getPlayerState()) {
      case MediaStatus.PLAYER_STATE_PLAYING:
        videoStatusMessage.setVideoStatus("PLAYING");
        break;
      case MediaStatus.PLAYER_STATE_BUFFERING:
        videoStatusMessage.setVideoStatus("BUFFERING");
        break;
      case MediaStatus.PLAYER_STATE_PAUSED:
        videoStatusMessage.setVideoStatus("PAUSED_BY_USER");
        break;
      case MediaStatus.PLAYER_STATE_IDLE:
        switch (mediaStatus.getIdleReason()) {
          case MediaStatus.IDLE_REASON_NONE:
            videoStatusMessage.setVideoStatus("UNKNOWN");
            break;
          case MediaStatus.IDLE_REASON_FINISHED:
            videoStatusMessage.setVideoStatus("FINISHED");
            break;
          default:
            videoStatusMessage.setVideoStatus("INTERRUPTED");
        }
        break;
      case MediaStatus.PLAYER_STATE_UNKNOWN:
      default:
        videoStatusMessage.setVideoStatus("UNKNOWN");
    }

    return videoStatusMessage;
  }
}

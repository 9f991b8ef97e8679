/*
 * Shows a confirmation screen for replacing the video now playing with a requested one. Both
 * videos are read from the shared VideoSessionManager each time the fragment resumes or refresh()
 * is called. Each video's image is loaded into its own television view, and its title is folded
 * into a body sentence built from a string resource. The cancel and confirm buttons share one
 * click handler, which forwards to the presenter's cancelSwitch or switchVideo.
 */
package tv.belsario.ui.presentations.switchvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.belsario.R;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.views.BelsarioTelevisionView;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SwitchVideoFragment extends BaseFragment<SwitchVideoContract.Presenter> implements View.OnClickListener, SwitchVideoContract.View2 {
    //
    // Constants
    //
    private static final String TAG = SwitchVideoFragment.class.getSimpleName();

    //
    // UI properties
    //
    private BelsarioTelevisionView currentVideoView;
    private BelsarioTelevisionView requestedVideoView;
    private TextView bodyTextView;

    /**
     * Format string with two placeholders: the current video's name fills the first and the
     * requested video's name the second.
     */
    private String detailsFormat;
    private String currentVideoName;
    private String requestedVideoName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailsFormat = getResources().getString(R.string.vzb_video_switch_details);
        // Default names used in the body text until a video with a title is found. They remain if
        // the session manager reports no video.
        currentVideoName = "A video";
        requestedVideoName = "the requested video";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_switch_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button cancelButton = view.findViewById(R.id.vzb_switchVideo_cancelButton);
        cancelButton.setOnClickListener(this);

        Button confirmButton = view.findViewById(R.id.vzb_switchVideo_confirmSwitchButton);
        confirmButton.setOnClickListener(this);

        currentVideoView = view.findViewById(R.id.vzb_switchVideo_currentVideoTelevisionView);

        requestedVideoView = view.findViewById(R.id.vzb_switchVideo_requestedVideoTelevisionView);

        bodyTextView = view.findViewById(R.id.vzb_switchVideo_bodyTextView);
    }

    //
    // Lifecycle methods
    //

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading both videos on every resume keeps the sentence and images in step with
        // session changes made while the fragment was hidden.
        updateVideoInfo();
    }

    //
    // Contract methods
    //

    @Override
    public void refresh() {
        updateVideoInfo();
    }

    //
    // Helper methods
    //

    public void updateVideoInfo() {
        // Populate current and requested views
        updateRequestedVideo();

        // Each helper ends with updateBodyText, so the body is formatted twice per update. The
        // final text, written after the current video is read, carries both names. These helpers
        // rely on onViewCreated having found the views.
        updateCurrentVideo();
    }

    private void updateCurrentVideo() {
        // Get current video
        ConnectedDevice currentVideo = VideoSessionManager.getInstance().getCurrentVideo();
        if (null != currentVideo) {
            Logger.d(TAG, "Current Video Info = " + currentVideo.toString());

            String videoId = currentVideo.getImageUrl();
            // An empty image URL skips loading, and the television view keeps whatever it showed
            // before.
            if (!videoId.isEmpty()) {
                currentVideoView.loadImage(videoId, new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        // The image is revealed only when loading reports success. On failure the
                        // callback does nothing, so showImage is never called.
                        currentVideoView.showImage();
                    }

                    @Override
                    public void onFailure(BelsarioError belsarioError) {
                    }
                });
            }

            // A titled video is quoted, so a title of News becomes 'News', while an empty title
            // gives "A video". The value stays in the field, so a later update with no current
            // video keeps the last name.
            currentVideoName = currentVideo.getTitle().isEmpty() ? "A video" : "'" + currentVideo.getTitle() + "'";
        }

        updateBodyText();
    }


    private void updateRequestedVideo() {
        ConnectedDevice requestedVideo = VideoSessionManager.getInstance().getRequestedVideo();
        if (null != requestedVideo) {
            Logger.d(TAG, "Requested Video Info = " + requestedVideo.toString());

            String videoId = requestedVideo.getImageUrl();
            if (!videoId.isEmpty()) {
                requestedVideoView.loadImage(videoId, new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        requestedVideoView.showImage();
                    }

                    @Override
                    public void onFailure(BelsarioError belsarioError) {
                    }
                });
            }

            // Uses the same quoting as the current video, but an empty title falls back to
            // "requested video" rather than the initial "the requested video".
            requestedVideoName = requestedVideo.getTitle().isEmpty() ? "requested video" : "'" + requestedVideo.getTitle() + "'";
        }

        updateBodyText();
    }

    private void updateBodyText() {
        // For example, with titles News and Sport the format receives 'News' and 'Sport', in that
        // order.
        String body = String.format(detailsFormat, currentVideoName, requestedVideoName);
        bodyTextView.setText(body);
    }

    //
    // On Click handlers
    //

    @Override
    public void onClick(View view) {
        // Both buttons register this fragment as their listener, so the view id picks the action.
        // Any other id is ignored.
        int viewId = view.getId();

        if (viewId == R.id.vzb_switchVideo_cancelButton) {
            onCancelClicked();
        } else if (viewId == R.id.vzb_switchVideo_confirmSwitchButton) {
            onSwitchClicked();
        }
    }

    /**
     * A click made while no presenter is attached is dropped without any effect.
     */
    private void onCancelClicked() {
        SwitchVideoContract.Presenter presenter = getController();
        if (null != presenter) {
            presenter.cancelSwitch();
        }
    }

    private void onSwitchClicked() {
        SwitchVideoContract.Presenter presenter = getController();
        if (null != presenter) {
            presenter.switchVideo();
        }
    }
}

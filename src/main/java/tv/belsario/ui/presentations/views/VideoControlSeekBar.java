/*
 * Row of elapsed time, seek bar and duration, driven by remote status messages through update. The
 * bar's max and progress hold milliseconds cast to int, while the labels show whole seconds. The
 * seek bar's own listener sets a tracking flag between touch start and stop, which stops status
 * updates from moving the bar under the user's finger. On release the bar's progress goes to the
 * registered listener.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.StringUtils;

/**
 * Seek bar for the remote video: elapsed time, the bar and the duration. Positions are in
 * milliseconds; a drag reports the new position when the user lets go. Live videos cannot be
 * sought.
 */
public class VideoControlSeekBar extends LinearLayout {

    public interface SeekBarListener {
        void onSeekPositionChanged(long positionMillis);
    }

    private final BelsarioTextView positionView;
    private final BelsarioSeekBar seekBar;
    private final BelsarioTextView durationView;

    /**
     * May be null; a drag then only changes the position label.
     */
    private SeekBarListener listener;
    /**
     * While the user drags, status updates do not move the bar.
     */
    private boolean tracking;

    public VideoControlSeekBar(Context context) {
        this(context, null);
    }

    public VideoControlSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        positionView = new BelsarioTextView(context);
        seekBar = new BelsarioSeekBar(context);
        durationView = new BelsarioTextView(context);
        addView(positionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags rewrite the label here, since showTimes writes its own;
                    // dividing by 1000 turns 90500 ms into 90 seconds.
                    positionView.setText(StringUtils.getDisplayTimeText(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (null != listener) {
                    // The bar's max is the duration in milliseconds, so its progress is the new
                    // position in milliseconds.
                    listener.onSeekPositionChanged(bar.getProgress());
                }
            }
        });
        // Starts at zero so both labels show a zero time before the first status arrives.
        showTimes(0, 0);
    }

    public void setOnVideoPositionChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void update(VideoStatusMessage videoStatus) {
        if (null == videoStatus) {
            return;
        }
        // The enabled state follows every status even during a drag; only the times wait for
        // tracking to end.
        seekBar.setEnabled(!videoStatus.isLive());
        if (!tracking) {
            showTimes(videoStatus.getVideoPosition(), videoStatus.getVideoDuration());
        }
    }

    private void showTimes(long positionMillis, long durationMillis) {
        // A negative duration becomes 0.
        seekBar.setMax((int) Math.max(0, durationMillis));
        // The bar position is kept within 0 and the duration, so position 70000 with duration
        // 60000 puts the bar at 60000, while the label below is computed from the unclamped 70000.
        seekBar.setProgress((int) Math.max(0, Math.min(positionMillis, durationMillis)));
        positionView.setText(StringUtils.getDisplayTimeText((int) (positionMillis / 1000)));
        durationView.setText(StringUtils.getDisplayTimeText((int) (durationMillis / 1000)));
    }
}

/*
 * The factory builds a new switch-video fragment for any class name asked of it. Its Controller
 * turns the card's two choices and the fragment's teardown into calls on one footer callback, so
 * the callback decides what happens to the playing video.
 */
package tv.belsario.ui.presentations.core.layouts.footer;

import androidx.annotation.NonNull;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.ui.presentations.factory.BaseLayoutsFactory;
import tv.belsario.ui.presentations.fragment.BaseFragment;
import tv.belsario.ui.presentations.fragment.PresentationLayout;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoContract;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoFragment;
import tv.belsario.ui.presentations.views.cards.footer.layout.FooterLayoutCallback;

/**
 * Factory of the footer layout: the switch-video card.
 */
public class FooterLayoutImpl extends BaseLayoutsFactory {

    public FooterLayoutImpl(LayoutsConfig layoutsConfig) {
        super(layoutsConfig);
    }

    @Override
    public PresentationLayout createLayout(String className) {
        // The class name is ignored, and each call returns a fresh fragment.
        return new SwitchVideoFragment();
    }

    /**
     * Drives the switch-video card for a footer callback: switching stops the current video,
     * cancelling keeps it.
     */
    public static class Controller implements SwitchVideoContract.Presenter {

        @NonNull
        private final FooterLayoutCallback callback;

        public Controller(@NonNull FooterLayoutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void switchVideo() {
            // The callback is asked to stop the video that plays now so the new one can take its
            // place.
            callback.onStopCurrentVideo();
        }

        @Override
        public void cancelSwitch() {
            callback.onContinueCurrentVideo();
        }

        @Override
        public void onFragmentDestroyed(BaseFragment fragment) {
            // The callback hears of the teardown with the fragment that went.
            callback.onFragmentDestroyed(fragment);
        }
    }
}

package tv.belsario.ui.workflow;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import tv.belsario.api.BelsarioRequest;
import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.SmartHelpOptions;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.homeos.flows.HomeFlowState;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.LayoutsConfigWrapper;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.base.card.CardConfig;
import tv.belsario.ui.config.UiSettings;
import tv.belsario.ui.flows.entry.base.EntryPoint;
import tv.belsario.ui.flows.smarthelp.SmartHelpState;
import tv.belsario.ui.flows.smartplay.SmartPlayEntryPoint;
import tv.belsario.ui.presentations.unextendedplayer.UnextendedPlayerContract;
import tv.belsario.ui.secondplayer.SecondPlayerPresenter;
import tv.belsario.ui.workflow.presentation.selection.SpecificDeviceSelection;
import tv.belsario.ui.workflows.smartplay.selection.device.DeviceSelectionState;
import tv.belsario.utils.Logger;
import tv.belsario.video.VideoSessionManager;

/**
 * Runs the SDK's UI flows. One flow (entry point) runs at a time; starting another ends it. The
 * API starts flows through the entry point launcher, the cast icon and deep links through the
 * card presenter, home flows through the presentation model.
 */
public class WorkflowManager {

    private static final String TAG = "WorkflowManager";

    @NonNull
    private final LayoutsConfig layoutsConfig;
    private final EntryPointLauncher entryPointLauncher = new EntryPointLauncher();
    private final PresentationModel presentationModel = new PresentationModel();
    private final CardLauncher cardPresenter = new CardLauncher();
    @Nullable
    private EntryPoint activeEntryPoint;

    public WorkflowManager(@NonNull LayoutsConfig layoutsConfig) {
        this.layoutsConfig = layoutsConfig;
    }

    @NonNull
    public LayoutsConfig getLayoutsConfig() {
        return layoutsConfig;
    }

    @NonNull
    public EntryPointLauncher getEntryPointLauncher() {
        return entryPointLauncher;
    }

    @NonNull
    public PresentationModel getPresentationModel() {
        return presentationModel;
    }

    @NonNull
    public CardLauncher getCardPresenter() {
        return cardPresenter;
    }

    /**
     * The flow started last, running or not; null before the first.
     */
    @Nullable
    public synchronized EntryPoint getActiveEntryPoint() {
        return activeEntryPoint;
    }

    /**
     * The smart play flow started last, or null when the last flow was of another kind.
     */
    @Nullable
    public synchronized SmartPlayEntryPoint getSmartPlayEntryPoint() {
        return activeEntryPoint instanceof SmartPlayEntryPoint ? (SmartPlayEntryPoint) activeEntryPoint : null;
    }

    /**
     * The connection holder through which the UI selects devices.
     */
    @NonNull
    public DeviceStateManager getDeviceController() {
        return DeviceManager2.getInstance();
    }

    /**
     * An app activity came to the front: the SDK's screens may be shown on it.
     */
    public void onActivityVisible(@Nullable Activity activity) {
        host(activity);
    }

    /**
     * The back key, offered to the running flow.
     *
     * @return whether the flow took it
     */
    public boolean onBack() {
        EntryPoint entryPoint = getActiveEntryPoint();
        // Only a flow still in progress gets the key. Otherwise false leaves it to the caller.
        return null != entryPoint && entryPoint.isInProgress() && entryPoint.onBack();
    }

    /**
     * Ends the running flow (if any) and starts the given one, its screens on the activity.
     */
    public void start(@NonNull EntryPoint entryPoint, @Nullable Activity activity) {
        EntryPoint previous;
        // The read and replace happen under one lock, so two concurrent starts never exit the same
        // previous flow. exit and start run outside the lock.
        synchronized (this) {
            previous = activeEntryPoint;
            activeEntryPoint = entryPoint;
        }
        // A flow that already ended is not exited again. Passing the running flow itself exits it
        // before it restarts.
        if (null != previous && previous.isInProgress()) {
            Logger.d(TAG, "Ending " + previous.getLaunchInfo().getEntryPointType() + " for " + entryPoint.getLaunchInfo().getEntryPointType());
            previous.exit();
        }
        // Hosting comes first, so an activity is attached before the flow starts.
        host(activity);
        entryPoint.start(null);
    }

    /**
     * An app activity that can hold fragments hosts the screens unless one already does.
     */
    private void host(@Nullable Activity activity) {
        Activity current = UIConfigHolder.getActivityController().getCurrentActivity();
        // A finishing host is replaced. A null or non-Fragment activity never becomes the host and
        // leaves the current one in place.
        if (activity instanceof FragmentActivity && (null == current || current.isFinishing())) {
            UIConfigHolder.getActivityController().attach(activity);
        }
    }

    /**
     * Starts the flows the public API asks for.
     */
    public class EntryPointLauncher {

        public void startSmartPlay(@Nullable Activity activity, @Nullable BelsarioRequest request, @Nullable SmartPlayOptions options) {
            start(new SmartPlayEntryPoint(request, options), activity);
        }

        public void startSmartHelp(@Nullable SmartHelpOptions options, @Nullable Activity activity) {
            start(new EntryPoint(EntryPoint.EntryPointType.SMART_HELP, SmartHelpState.class), activity);
        }

        /**
         * Ends a running smart help flow and takes its screens away.
         */
        public void closeSmartHelp(@Nullable Activity activity) {
            EntryPoint entryPoint = getActiveEntryPoint();
            // Only a running smart help flow is ended; any other flow keeps going.
            if (null != entryPoint && entryPoint.isInProgress()
                    && EntryPoint.EntryPointType.SMART_HELP == entryPoint.getLaunchInfo().getEntryPointType()) {
                entryPoint.exit();
            }
        }

        /**
         * The user signed in: screens held back for the sign-in are shown on the activity.
         */
        public void onUserAuthenticated(@Nullable Activity activity) {
            host(activity);
            UIConfigHolder.getActivityController().resumePendingTransaction();
        }
    }

    /**
     * What a home flow (or the cast bar) starts.
     */
    public class PresentationModel {

        private final WorkflowState workflowState = new WorkflowState();

        @NonNull
        public WorkflowState getWorkflowState() {
            return workflowState;
        }

        public void onCastBarClicked(@Nullable Activity activity) {
            cardPresenter.showSelectCard(activity);
        }

        /**
         * Starts the home flow: a device chosen ahead without confirmation is connected to at
         * once; otherwise the device list is shown.
         */
        public void start(@Nullable Activity activity) {
            // The selection is read into locals and then cleared, so it applies to this one start
            // only.
            SpecificDeviceSelection selection = workflowState.getDeviceSelection();
            ClientRequest device = selection.getSelectedDevice();
            boolean direct = SpecificDeviceSelection.SelectionMode.SpecificDeviceInstance == selection.getSelectionMode()
                    && !selection.shouldConfirmWithUser();
            selection.clear();
            // Direct mode with no device falls through to the device list.
            if (direct && null != device) {
                DeviceManager2.getInstance().selectDevice(device);
                DeviceManager2.getInstance().launchAndConnect(device);
                return;
            }
            // Qualified because this class's own start(Activity) hides the outer start by name.
            WorkflowManager.this.start(new EntryPoint(EntryPoint.EntryPointType.HOME_FLOW, DeviceSelectionState.class), activity);
        }
    }

    /**
     * Where a home flow stands and which device it is for.
     */
    public static class WorkflowState {

        @Nullable
        private HomeFlowState homeFlowState;
        private final SpecificDeviceSelection deviceSelection = new SpecificDeviceSelection();

        public void setHomeFlowState(@Nullable HomeFlowState homeFlowState) {
            this.homeFlowState = homeFlowState;
        }

        @NonNull
        public SpecificDeviceSelection getDeviceSelection() {
            return deviceSelection;
        }
    }

    /**
     * Shows the device list on its own (cast icon) or for a video (deep link). While a screen is
     * connected the cast icon shows the mini player instead, when the config allows it.
     */
    public class CardLauncher {

        public void showSelectCard(@Nullable Activity activity) {
            // With a screen connected and the mini player on, only the mini player card is shown.
            // No flow starts, so the running flow is not ended.
            if (null != DeviceManager2.getInstance().getScreenDevice() && UiSettings.getInstance().isMiniPlayerEnabled()) {
                host(activity);
                new SecondPlayerPresenter(new CardConfig(UnextendedPlayerContract.ContractView.class.getName())).onShowCard();
                return;
            }
            start(new EntryPoint(EntryPoint.EntryPointType.CAST_ICON, DeviceSelectionState.class), activity);
        }

        /**
         * Asks for the video with the given id and offers the devices to play it on, when the
         * config shows the device list for deep links.
         */
        public void showVideoCard(@NonNull String videoId, @Nullable Activity activity) {
            // When this is off, no video is requested and the running flow is left alone.
            if (!LayoutsConfigWrapper.getInstance().shouldShowDeviceSelectionCardOnDeepLink()) {
                Logger.d(TAG, "Deep link device selection is off");
                return;
            }
            // Set before the flow starts, so the requested video is in place when the deep link
            // flow begins.
            VideoSessionManager.getInstance().setRequestedVideo(new ConnectedDevice(videoId, "", "", false), 0);
            start(new EntryPoint(EntryPoint.EntryPointType.DEEP_LINK, DeviceSelectionState.class), activity);
        }
    }
}

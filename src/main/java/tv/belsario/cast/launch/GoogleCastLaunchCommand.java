/*
 * Launches a Google Cast receiver application and reports the resulting session id through the
 * command callback. action takes the GoogleApiClient held by the GoogleCastFacade singleton. If
 * that client is missing or not connected, it fails right away with GENERIC_ERROR. Otherwise it
 * calls Cast.CastApi.launchApplication and finishes asynchronously in the result callback: a
 * successful status passes the session id to onSuccess, and any other status passes COMMAND_FAILED
 * with the status message.
 */
package tv.belsario.cast.launch;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class GoogleCastLaunchCommand extends Command<String> {

	/**
	 * Receiver application id passed unchanged to launchApplication; the command does not check
	 * it.
	 */
	private String castAppId;

	public GoogleCastLaunchCommand(String castAppId) {
		this.castAppId = castAppId;
	}
	@Override
	protected void action(ICommandCallback callback) {

        // The client is read from the facade each time the command runs, so the command uses
        // whichever client the facade holds at execution time, not at construction.
        GoogleApiClient googleApiClient = GoogleCastFacade.getInstance().getGoogleApiClient();

        if (null == googleApiClient) {
            Logger.w(LOG_TAG, "Trying to launch Google Cast App when GoogleApiClient is null!");
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is null"));
            return;
        }

        if (!googleApiClient.isConnected()) {
            Logger.w(LOG_TAG, "Trying to launch Google Cast App when GoogleApiClient is not connected!");
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is not connected"));
            return;
        }

		Logger.d(LOG_TAG, "Launching app with appStoreID=" + castAppId);

		Cast.CastApi.launchApplication(googleApiClient, castAppId).setResultCallback(

            new ResultCallback<Cast.ApplicationConnectionResult>() {

                @Override
                public void onResult(Cast.ApplicationConnectionResult result) {

                    // Only a successful status reaches onSuccess; every other status goes to the
                    // failure branch.
                    if (result.getStatus().isSuccess()) {

                        ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                        String sessionId = result.getSessionId();
                        String applicationStatus = result.getApplicationStatus();
                        boolean wasLaunched = result.getWasLaunched();

                        Logger.d(GoogleCastLaunchCommand.this.LOG_TAG, "Received sessionID =" + sessionId + " wasLaunched=" + wasLaunched + " appStatus=" + applicationStatus
                                + " appData=" + applicationMetadata.toString());

                        if (null != callback) {
                            // Only the session id is forwarded. The metadata, application status
                            // and wasLaunched flag are used only for the log line above.
                            callback.onSuccess(sessionId);
                        }

                    } else {

                        // Stays an empty string when the result carries no status, so the failure
                        // error then has an empty message.
                        String errorMessage = "";
                        if ((null != result) && (null != result.getStatus())) {
                            errorMessage = result.getStatus().getStatusMessage();
                        }

                        Logger.e(GoogleCastLaunchCommand.this.LOG_TAG, "error launching app: error = " + errorMessage);

                        if (null != callback) {
                            // A status without isSuccess becomes COMMAND_FAILED, unlike the
                            // GENERIC_ERROR used for client problems above.
                            callback.onFailure(BelsarioError.newError("COMMAND_FAILED", errorMessage));
                        }
                    }

                }
            }
        );
	}
}

/*
 * Runs the wrapped Update only while ClientKeyStore does not report the hard-coded SDK version as
 * sanitized. The version is marked only after the wrapped update returns, so an update that throws
 * stays unmarked.
 */
package tv.belsario.update;

import tv.belsario.core.manager.ClientKeyStore;

public class UpdateCheckDecorator extends BaseUpdate {
  public static final String TAG = "UpdateCheckDecorator";

  private Update wrapped;

  public UpdateCheckDecorator(Update update) {
    wrapped = update;
  }

  @Override
  public void applyUpdate() {
    String currentSDKVersion = "6.0.4";

    // The wrapped update runs only once per SDK version
    if (!ClientKeyStore.isSanitized(currentSDKVersion)) {
      log(TAG, String.format("Sanitizing update for new version: %s",
          currentSDKVersion));
      wrapped.applyUpdate();
      ClientKeyStore.markSanitized(currentSDKVersion);
    }
  }
}

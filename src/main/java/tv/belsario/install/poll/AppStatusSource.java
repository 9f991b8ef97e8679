package tv.belsario.install.poll;

import tv.belsario.utils.ICommandCallback;

/**
 * AppStatusSource provides needed mechanisms to determine an
 * app's status
 */
public interface AppStatusSource {
  /**
   * Determines if app is installed
   */
  void checkInstalled(ICommandCallback<Boolean> callback);
  /**
   * Returns the app id of the app to query status for
   */
  String getAppId();
}

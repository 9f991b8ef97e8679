/*
 * Checks whether some app is running by asking the device to launch an app and turning the Boolean
 * reply into command success or failure. The reply handler holds the command's callback only
 * weakly, so a reply that arrives after that callback has been collected is dropped.
 */
package tv.belsario.disconnect;

import java.lang.ref.WeakReference;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Checks if any app is running
 */
public class AnyAppRunningCheckCommand extends Command<Boolean>
{
  
  private final SyncDeviceController device;
  
  public AnyAppRunningCheckCommand(SyncDeviceController device)
  {
    this.device = device;
  }
  
  @Override
  protected void action(ICommandCallback<Boolean> callback)
  {
    Logger.v(LOG_TAG, "Checking if any app is running ...");
    // Uses the launchApp result as the sign that some app is running.
    device.launchApp(new AppRunningCallback(callback));
  }
  
  private static class AppRunningCallback implements ICommandCallback<Boolean>
  {
    private final WeakReference<ICommandCallback<Boolean>> callbackRef;
    
    AppRunningCallback(ICommandCallback<Boolean> callback)
    {
      this.callbackRef = new WeakReference<>(callback);
    }
    
    public void handleResult(Boolean result)
    {
      Logger.v("IsAnyAppRunningCheckCommand", "App is running = " + result);
      
      ICommandCallback callback = callbackRef.get();
      if (null != callback)
      {
        // true succeeds with true, while false becomes a GENERIC_ERROR failure.
        if (result)
        {
          callback.onSuccess(result);
        }
        else
        {
          callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
        }
      }
    }
    
    @Override
    public void onFailure(BelsarioError hubSDKError)
    {
      // The device's error is not forwarded; a failure reaches the caller as the same
      // GENERIC_ERROR that a false result produces.
      ICommandCallback callback = callbackRef.get();
      if (null != callback)
      {
        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
      }
    }
    
    @Override
    public void onSuccess(Boolean result)
    {
      handleResult(result);
    }
  }
}

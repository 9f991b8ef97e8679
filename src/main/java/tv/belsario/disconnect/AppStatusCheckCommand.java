/*
 * Verifies the app on the device in steps chosen by the device's app check level and reports one
 * Boolean result to the command's callback. Level 3 launches the app, then checks that it is
 * installed, then calls checkAppRunning; level 1 goes straight to checkAppRunning, which uses
 * connect; any other level succeeds at once. Each step's callback starts the next step on true and
 * otherwise fails the stored callback, and each outcome clears that stored callback so later
 * replies find nothing to call. The level is read again in checkAppRunning, so at level 3 the
 * chain ends there with success without calling connect.
 */
package tv.belsario.disconnect;

import java.lang.ref.WeakReference;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class AppStatusCheckCommand extends Command<Boolean>
{
  private WeakReference<SyncDeviceController> deviceRef;
  /**
   * Volatile, and read and cleared by whichever step callback finishes the check; null means the
   * result has already been delivered.
   */
  private volatile ICommandCallback<Boolean> callback;
  
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  public AppStatusCheckCommand(SyncDeviceController device)
  {
    deviceRef = new WeakReference<>(device);
  }
  
  //-------------------------------------------------------------------------
  // Command handlers
  //-------------------------------------------------------------------------
  
  protected void action(ICommandCallback<Boolean> callback)
  {
    // With no callback nothing is checked, since no step would have anywhere to report.
    if (callback == null)
    {
      return;
    }
    else
    {
      this.callback = callback;
    }
    
    // The level is read here only to pick the first step.
    int checkLevel = deviceRef.get().getAppCheckLevel();
    
    Logger.v(LOG_TAG, "\n----------------------------------");
    
    if (checkLevel == 3)
    {
      Logger.v(LOG_TAG, "Checking if device is responding");
      checkDeviceResponding();
    }
    else if (checkLevel == 1)
    {
      Logger.v(LOG_TAG, "Checking if app is running");
      checkAppRunning();
    }
    else
    {
      if (this.callback != null)
      {
        Logger.d(LOG_TAG, "Not checking app status, check level = " + deviceRef.get().getAppCheckLevel());
        // Levels other than 1 and 3, such as 0 or 2, count as a passed check without contacting
        // the device.
        this.callback.onSuccess(true);
        this.callback = null;
      }
    }
  }
  //-------------------------------------------------------------------------
  // Private helper methods
  //-------------------------------------------------------------------------
  
  private void checkDeviceResponding()
  {
    deviceRef.get().launchApp(new ICommandCallback<Boolean>()
    {
      @Override
      public void onSuccess(Boolean obj)
      {
        handleResult(obj);
      }
      
      public void handleResult(Boolean result)
      {
        // A true launch result means the device answered, so the install check follows; false or a
        // failure ends the check.
        if (result)
        {
          Logger.d(LOG_TAG, "Device is responding");
          
          checkAppInstalled();
        }
        else
        {
          if (null != callback)
          {
            Logger.d(LOG_TAG, "Device not responding");
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Device is not responding"));
            callback = null;
          }
        }
      }
      
      @Override
      public void onFailure(BelsarioError hubSDKError)
      {
        // The device's own error is forwarded here, unlike the false branch, which builds a
        // GENERIC_ERROR.
        if (null != callback)
        {
          Logger.d(LOG_TAG, "Device is not responding");
          // Invoke failure callback
          callback.onFailure(hubSDKError);
          callback = null;
        }
      }
    });
  }
  
  private void checkAppInstalled()
  {
    // Check if our app is installed
    deviceRef.get().checkAppInstalled(new ICommandCallback<Boolean>()
    {
      @Override
      public void onSuccess(Boolean obj)
      {
        handleResult(obj);
      }
      
      public void handleResult(Boolean result)
      {
        if (result)
        {
          // App is installed
          
          Logger.d(LOG_TAG, "App is installed");
          
          checkAppRunning();
        }
        else
        {
          if (null != callback)
          {
            Logger.d(LOG_TAG, "App is not installed");
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not installed"));
            
            callback = null;
          }
        }
      }
      
      @Override
      public void onFailure(BelsarioError hubSDKError)
      {
        if (null != callback)
        {
          Logger.d(LOG_TAG, "App is not installed");
          // Invoke failure callback
          callback.onFailure(hubSDKError);
          callback = null;
        }
      }
    });
  }
  
  private void checkAppRunning()
  {
    // Reached from action at level 1 and from the install check at level 3; only level 1 calls
    // connect, so at level 3 the check succeeds once the launch and install checks pass.
    if (deviceRef.get().getAppCheckLevel() == 1)
    {
      // Check if our app is running
      deviceRef.get().connect(new ICommandCallback<Boolean>()
      {
        @Override
        public void onSuccess(Boolean obj)
        {
          handleResult(obj);
        }
        
        public void handleResult(Boolean result)
        {
          if (result)
          {
            // App is running
            if (null != callback)
            {
              Logger.d(LOG_TAG, "App is running");
              callback.onSuccess(true);
              callback = null;
            }
          }
          else
          {
            if (null != callback)
            {
              // App is not running
              Logger.d(LOG_TAG, "App is not running");
              callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
              
              callback = null;
            }
          }
        }
        
        @Override
        public void onFailure(BelsarioError hubSDKError)
        {
          if (null != callback)
          {
            // Invoke failure callback
            Logger.d(LOG_TAG, "App is not running");
            callback.onFailure(hubSDKError);
            callback = null;
          }
        }
      });
    }
    else
    {
      if (null != callback)
      {
        Logger.d(LOG_TAG, "Not checking if app is running, check level = " + deviceRef.get().getAppCheckLevel());
        callback.onSuccess(true);
        callback = null;
      }
    }
  }
  
}

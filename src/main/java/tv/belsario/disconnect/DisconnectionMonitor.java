/*
 * Polls a device's channel every two seconds and, once the channel has been idle longer than the
 * state's limit, starts a sync check and an app check through retrying MetaCommands. A successful
 * sync check cancels both commands and ends the round; a failed sync or app check cancels both,
 * tells the listener once and stops monitoring. The monitor state follows the device's play state,
 * and the app and sync timeouts stay at the longer FIRST_TIME values until each check has
 * succeeded once. Local broadcasts pause polling when the application goes to the background and
 * resume it on return to the foreground.
 */
package tv.belsario.disconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.client.hello.HelloCheckCommand;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.MetaCommand;
import tv.belsario.utils.BelsarioError;

/**
 * Responsible for monitoring application and sync channel and notifying
 * when a disconnection has occurred
 */
public class DisconnectionMonitor
{
  public static final String TAG = "DisconnectionMonitor";
  
  /**
   * Per-state limits in milliseconds: idle time before a check, then the overall app and sync
   * check timeouts. checkInactivity only ever sets ACTIVE or PASSIVE, so FIRST_TIME is read only
   * for its timeouts.
   */
  private enum MonitorState
  {
    ACTIVE(5000, 10000, 30000),       // Device is playing
    PASSIVE(5000, 10000, 30000),      // Device is not playing
    FIRST_TIME(5000, 60000, 60000);   // Used until a check has succeeded once
    
    long inactivityTimeoutMs;
    long appTimeoutMs;
    long syncTimeoutMs;
    
    MonitorState(long inactivityTimeoutMs, long appTimeoutMs, long syncTimeoutMs)
    {
      this.inactivityTimeoutMs = inactivityTimeoutMs;
      this.appTimeoutMs = appTimeoutMs;
      this.syncTimeoutMs = syncTimeoutMs;
    }
  }
  
  /**
   * Used only for the status letters in toString.
   */
  public static final int STATUS_CHECKING = 1;
  public static final int STATUS_SUCCESS = 2;
  public static final int STATUS_FAILURE = 3;
  public static final int STATUS_IDLE = 4;
  
  // Interval at which inactivity is polled
  private static final int CHECK_INTERVAL_MS = 2000;
  
  @Retention(RetentionPolicy.SOURCE)
  public @interface SourceOnlyMarker
  {
  }
  
  public SyncDeviceController device;
  private Future scheduledTask;
  private MonitorState state;
  private long inactivityMs;
  /**
   * True from the start of a round until a sync success or a pause; it keeps a later poll from
   * starting a second round while one is in flight.
   */
  private boolean checking;
  private BroadcastReceiver foregroundReceiver;
  private BroadcastReceiver backgroundReceiver;
  private Command syncCommand;
  private Command appCommand;
  /**
   * Set by the first success of each check and not cleared by a pause; startMonitoring resets
   * them, so a restart uses the FIRST_TIME timeouts again.
   */
  private boolean syncOk;
  private boolean appOk;
  private int syncStatus, appStatus;
  
  private DisconnectionCallback listener;
  
  public interface DisconnectionCallback
  {
    void onSyncDisconnected();
    
    void onAppDisconnected();
  }
  
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
  public DisconnectionMonitor(SyncDeviceController device)
  {
    this.device = device;
    this.state = MonitorState.PASSIVE;
  }
  
  public void startMonitoring(DisconnectionCallback listener)
  {
    Logger.i(TAG, "Start Monitoring " + device);
    // Clears any earlier task, commands and receivers first, so calling start twice leaves one
    // polling task and one pair of receivers.
    stopMonitoring();
    
    syncStatus = appStatus = STATUS_IDLE;
    syncOk = appOk = false;
    
    this.listener = listener;
    
    registerReceivers();
    
    scheduleChecks();
  }
  
  public void stopMonitoring()
  {
    Logger.i(TAG, "Stop Monitoring " + device);
    pauseMonitoring();
    listener = null;
    unregisterReceivers();
  }
  
  private void scheduleChecks()
  {
    Logger.i(TAG, "Resume Monitoring " + device);
    if (null == scheduledTask)
    {
      // Starts at once and repeats every CHECK_INTERVAL_MS; the null check makes repeat calls,
      // such as from the foreground receiver, do nothing while a task exists.
      scheduledTask = AsyncManager.scheduleTaskAtFixedRate(
          new Runnable()
          {
            @Override
            public void run()
            {
              checkInactivity();
            }
          },
          0 /* noDelay */,
          CHECK_INTERVAL_MS,
          TimeUnit.MILLISECONDS);
    }
  }
  
  private void pauseMonitoring()
  {
    Logger.i(TAG, "Pause Monitoring " + device);
    if (null != appCommand)
    {
      appCommand.cancel();
    }
    if (null != syncCommand)
    {
      syncCommand.cancel();
    }
    checking = false;
    
    if (null != scheduledTask)
    {
      // Cancelled with interruption allowed, and the field is nulled so that scheduleChecks can
      // start a new task later; checking was reset so that task can begin a fresh round.
      scheduledTask.cancel(true);
      scheduledTask = null;
    }
  }
  
  private void checkInactivity()
  {
    Logger.d(TAG, "onInactivityCheck() " + this);
    
    state = device.isPlaying() ? MonitorState.ACTIVE : MonitorState.PASSIVE;
    // Example: an idle time of 6000 ms against the 5000 ms limit starts a round, and since polling
    // runs every 2000 ms a round begins within about two seconds of the limit being passed.
    inactivityMs = device.getChannel().getIdleMillis();
    
    if (inactivityMs > getInactivityLimit())
    {
      beginCheck();
    }
    
    Logger.v(TAG, this.toString());
  }
  
  private void beginCheck()
  {
    if (checking)
    {
      return;
    }
    checking = true;
    appStatus = STATUS_CHECKING;
    syncStatus = STATUS_CHECKING;
    
    checkSync();
    checkApp();
  }
  
  private void checkSync()
  {
    Logger.d(TAG, "Checking sync status");
    
    syncStatus = STATUS_CHECKING;
    
    HelloCheckCommand syncCheck = new HelloCheckCommand(device.getChannel());
    // Each hello attempt gets 4000 ms; the wrapping MetaCommand is given 50 retries and an overall
    // timeout of 60000 ms before the first sync success and 30000 ms after it.
    syncCheck.setTimeout(4000L);
    
    syncCommand = new MetaCommand(syncCheck)
        .setTimeout(getSyncTimeout())
        .setRetries(50);
    
    syncCommand.execute(new ICommandCallback<Boolean>()
    {
      @Override
      public void onSuccess(Boolean obj)
      {
        handleResult(obj);
      }
      
      @Override
      public void onFailure(BelsarioError hubSDKError)
      {
        onSyncCheckFailure();
      }
      
      // Any result, true or false, counts as sync success.
      public void handleResult(Boolean result)
      {
        onSyncCheckSuccess();
      }
    });
  }
  
  private void checkApp()
  {
    Logger.d(TAG, "Checking app status");
    
    Command command;
    
    // Pick the app check based on the device's check level
    switch (device.getAppCheckLevel())
    {
      // Levels 1 and 3 use the staged status check and level 2 the any-app check; other levels
      // need no app check.
      case 1:
      case 3:
        command = new AppStatusCheckCommand(device);
        break;
      case 2:
        command = new AnyAppRunningCheckCommand(device);
        break;
      default:
        command = null;
    }
    
    if (null == command)
    {
      // No operation was selected, that means no link needs to be verified!
      appCommand = null;
      onAppCheckSuccess();
      return;
    }
    
    command.setTimeout(4000L);
    appCommand = new MetaCommand(command)
        .setTimeout(getAppTimeout())
        .setRetries(50);
    
    appCommand.execute(new ICommandCallback()
    {
      @Override
      public void onSuccess(Object obj)
      {
        onAppCheckSuccess();
      }
      
      @Override
      public void onFailure(BelsarioError hubSDKError)
      {
        onAppCheckFailure();
      }
    });
  }
  
  private void onSyncCheckSuccess()
  {
    Logger.d(TAG, "Sync check successful!");
    syncStatus = STATUS_SUCCESS;
    syncOk = true;
    
    // Only the sync result ends a round: the app command is cancelled here, and an app success
    // alone leaves checking true until sync replies.
    if (null != syncCommand)
    {
      syncCommand.cancel();
      syncCommand = null;
    }
    if (null != appCommand)
    {
      appCommand.cancel();
      appCommand = null;
    }
    checking = false;
  }
  
  private void onSyncCheckFailure()
  {
    Logger.d(TAG, "Sync check failed!");
    syncStatus = STATUS_FAILURE;
    handleDisconnected();
  }
  
  private void onAppCheckSuccess()
  {
    Logger.d(TAG, "App check successful!");
    appStatus = STATUS_SUCCESS;
    appOk = true;
    
  }
  
  private void onAppCheckFailure()
  {
    Logger.d(TAG, "App check failed!");
    appStatus = STATUS_FAILURE;
    handleDisconnected();
  }
  
  private void handleDisconnected()
  {
    if (null != syncCommand)
    {
      syncCommand.cancel();
      syncCommand = null;
    }
    
    if (null != appCommand)
    {
      appCommand.cancel();
      appCommand = null;
    }
    
    // Both sync and app failures arrive here and are reported through onSyncDisconnected; the
    // listener is cleared after use, so a second failure in the same round reports nothing.
    if (null != listener)
    {
      listener.onSyncDisconnected();
      listener = null;
    }
    
    // Stopping also unregisters the receivers, so a later foreground broadcast cannot restart
    // polling; only startMonitoring can.
    stopMonitoring();
  }
  
  //-------------------------------------------------------------------------
  // Private helper methods
  //-------------------------------------------------------------------------
  
  private void registerReceivers()
  {
    foregroundReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Resumes polling without resetting the statuses or the listener.
        scheduleChecks();
      }
    };
    
    // Register for foreground intent
    LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(foregroundReceiver,
        new IntentFilter("tv.belsario.action.APPLICATION_ENTERED_FOREGROUND"));
    
    backgroundReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Pausing keeps the listener and receivers, unlike stopMonitoring, so a return to the
        // foreground resumes the same monitoring.
        pauseMonitoring();
      }
    };
    
    // Register for background intent
    LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).registerReceiver(backgroundReceiver,
        new IntentFilter("tv.belsario.action.APPLICATION_ENTERED_BACKGROUND"));
  }
  
  private void unregisterReceivers()
  {
    if (foregroundReceiver != null)
    {
      LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
          .unregisterReceiver(foregroundReceiver);
    }
    
    if (backgroundReceiver != null)
    {
      LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
          .unregisterReceiver(backgroundReceiver);
    }
  }
  
  //-------------------------------------------------------------------------
  // Timings
  //-------------------------------------------------------------------------
  
  private long getInactivityLimit()
  {
    return state.inactivityTimeoutMs;
  }
  
  private long getAppTimeout()
  {
    return appOk ? state.appTimeoutMs : MonitorState.FIRST_TIME.appTimeoutMs;
  }
  
  private long getSyncTimeout()
  {
    return syncOk ? state.syncTimeoutMs : MonitorState.FIRST_TIME.syncTimeoutMs;
  }
  
  private String statusToLabel(int status)
  {
    switch (status)
    {
      case STATUS_CHECKING:
        return "C";
      case STATUS_SUCCESS:
        return "S";
      case STATUS_FAILURE:
        return "F";
      case STATUS_IDLE:
      default:
        return "-";
    }
  }
  
  @NonNull
  @Override
  public String toString()
  {
    // Example: "PASSIVE | 6000 | CHECKING | app=C | sync=C" while a round is in progress.
    return String.format(Locale.US, "%s | %d | %s | app=%s | sync=%s",
        state,
        inactivityMs,
        checking ? "CHECKING" : "NOT CHECKING",
        statusToLabel(appStatus),
        statusToLabel(syncStatus));
  }
}

package tv.belsario.command.socket;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Uses a websocket to send commands to the device and get responses Maintains a queue of commands
 * such that only one command is in flight at a time Processing of each command is controlled by the
 * command's process method
 */

public class CommandSocket {

  public static final String TAG = CommandSocket.class.getSimpleName();
  private URI uri;
  private final List<Command2> commands;
  private Command2 currentCommand;
  private AsyncWebSocket socket;
  private boolean connected = false;

  private State state = State.NOT_CONNECTED;

  private enum State {
    CONNECTED,
    PROCESSING_COMMAND,
    NOT_CONNECTED
  }

  private enum Event {
    // A new command was added to the queue
    COMMAND_ADDED,
    // Websocket is connected
    WS_CONNECTED,
    WS_DISCONNECTED,
    // Processing of a command is completed - success or failure
    COMMAND_PROCESSING_COMPLETED,
    NONE
  }

  public CommandSocket(URI uri) {
    commands = new CopyOnWriteArrayList<>();
    this.uri = uri;
  }

  public void addCommand(Command2 command) {
    commands.add(command);
    processEvent(Event.COMMAND_ADDED);
  }

  public void clearQueue() {
    commands.clear();
  }

  /**
   * The caller's thread adds commands while the socket's thread completes them: one event at a
   * time, so neither can clear or miss the command the other just set or queued.
   */
  private synchronized void processEvent(Event event) {
    Logger.v(TAG, "Processing event " + event);
    logQueue();
    switch (event) {
      case COMMAND_ADDED:
        // A command added while one is in flight just waits in the queue.
        // COMMAND_PROCESSING_COMPLETED sends it next, which keeps only one request outstanding at
        // a time.
        if (state == State.NOT_CONNECTED) {
          connect();
        } else if (state == State.CONNECTED) {
          sendNextCommand();
        } else if (state == State.PROCESSING_COMMAND) {

        }
        break;
      case WS_CONNECTED:
        state = State.CONNECTED;
        clearCurrentCommand();
        sendNextCommand();
        break;
      case COMMAND_PROCESSING_COMPLETED:
        state = State.CONNECTED;
        clearCurrentCommand();
        sendNextCommand();
        break;
      case WS_DISCONNECTED:
        state = State.NOT_CONNECTED;
        clearCurrentCommand();
        break;
    }
  }

  private synchronized void setCurrentCommand(Command2 cmd) {
    currentCommand = cmd;
  }

  private synchronized Command2 getCurrentCommand() {
    return currentCommand;
  }

  private synchronized void clearCurrentCommand() {
    currentCommand = null;
  }

  /**
   * An empty queue leaves the state as it is, so a later add sends at once.
   */
  private void sendNextCommand() {
    if (commands.size() > 0) {
      // Send the command and wait for ACK
      setCurrentCommand(commands.remove(0));
      state = State.PROCESSING_COMMAND;
      String json = getCurrentCommand().toJson().toString();
      Logger.v(TAG, "Sending JSON request = " + json);
      socket.send(json);
    }
  }

  private void processResponse(String jsonStr) {
    Logger.v(TAG, "ProcessResponse [" + state + "]: " + jsonStr);
    if (state == State.PROCESSING_COMMAND) {
      try {
        JSONObject jsonObj = new JSONObject(jsonStr);
        Command2.CommandResult result = getCurrentCommand().processResponse(jsonObj);

        // Any other result leaves the command in flight, so further responses keep going to the
        // same command until it reports SUCCESS or FAILURE.
        if (result == Command2.CommandResult.SUCCESS
            || result == Command2.CommandResult.FAILURE) {
          // Success and Failure are responses that complete the command processing
          processEvent(Event.COMMAND_PROCESSING_COMPLETED);
        }

      } catch (JSONException e) {
        Logger.v(TAG, "ProcessResponse: Got JSONException = " + e.toString());
        // A response that is not valid JSON fails the command and completes its processing,
        // so the queue advances to the next command.
        failCurrentCommand(BelsarioError.newError("GENERIC_ERROR",
                e.getLocalizedMessage()));
        processEvent(Event.COMMAND_PROCESSING_COMPLETED);
      }
    } else {
      Logger.v(TAG, "Got a response when no command is processing - " + jsonStr);
    }
  }

  private synchronized void failCurrentCommand(BelsarioError error) {
    if (currentCommand != null) {
      Logger.v(TAG, "Calling command failure");
      currentCommand.fail(error);
    }
  }

  private void connect() {
    // Guards against opening a second socket. The flag is set as the connection starts, so adds
    // that arrive while connecting wait in the queue.
    if (connected) return;
    connected = true;

    socket = new AsyncWebSocket(uri, new AsyncWebSocket.Listener() {

      @Override
      public void onConnect() {
        Logger.v(TAG, "Websocket connection success to " + uri);
        connected = true;
        processEvent(Event.WS_CONNECTED);
      }

      @Override
      public void onMessage(String message) {
        Logger.v(TAG, "Websocket got message " + message);
        onMessage2(message);
      }

      @Override
      public void onMessage(byte[] data) {
      }

      @Override
      public void onDisconnect(int code, String reason) {
        Logger.v(TAG, "Websocket disconnection " + uri + " code=" + code + " reason=" + reason);
        connected = false;
        // The in-flight command is failed before the state resets, because the reset clears
        // currentCommand and the command would otherwise never hear back. Queued commands stay in
        // the queue and are sent after the next connect.
        failCurrentCommand(BelsarioError.newError("GENERIC_ERROR",
                "Websocket disconnected"));
        processEvent(Event.WS_DISCONNECTED);
      }

      @Override
      public void onError(BelsarioError error) {
        Logger.v(TAG, "Websocket connection error = " + error.toString());
        connected = false;
        failCurrentCommand(error);
        processEvent(Event.WS_DISCONNECTED);
      }
    }, null);
    socket.connect();
  }

  ///////////////////////////////////////
  // Websocket handlers
  ///////////////////////////////////////

  private void onMessage2(String message) {
    processResponse(message);
  }

  private void logQueue() {
    StringBuilder stringBuilder = new StringBuilder();
    for (Command2 command : commands) {
      if (null != command) {
        stringBuilder.append(command.getClass().getSimpleName()).append("  ");
      }
    }
    Logger.v(TAG, "CommandQueue = [" + stringBuilder.toString() + "]");
  }
}

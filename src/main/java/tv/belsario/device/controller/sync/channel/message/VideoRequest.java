package tv.belsario.device.controller.sync.channel.message;

/**
 * A video request coming back from the screen, as handed to VideoCommands.VideoCommandListener.
 */
public class VideoRequest {
}

package tv.belsario.device.controller.sync.channel.message;

/**
 * The options of a video request coming back from the screen, as handed to
 * VideoCommands.VideoCommandListener.
 */
public class VideoOptions {
}

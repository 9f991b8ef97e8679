package tv.belsario.update;

public class Updater {

  public static void runUpdateCheck()
  {
    // The same version string is checked again inside UpdateCheckDecorator, so both must change
    // together or the sanitized marker will not match.
    String currentSDKVersion = "6.0.4";
    Update update = UpdateFactory.createUpdate(currentSDKVersion);
    update.applyUpdate();
  }

  private static class UpdateFactory {
    public static Update createUpdate(String sdkVersion) {
      // Every SDK version gets the default update, guarded by the version check
      switch(sdkVersion) {
        default:
          Update update = new DefaultUpdate();
          return new UpdateCheckDecorator(update);
      }
    }
  }

}

package tv.belsario.devices.client.support.sync.disconnect;

/**
 * Marks a sync client whose screen app can go silent without a word (a relay channel): its
 * controller gets the disconnection extension, which notices the silence and checks the app with
 * hellos.
 */
public interface SyncDisconnectionClient {
}

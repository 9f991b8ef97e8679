package tv.belsario.api;

/**
 * Why a smartPlay request is played on the phone, handed to
 * {@link BelsarioRequest.PlayOnPhoneCallback#doPlayOnPhone(BelsarioStatus)}.
 * Codes: 0 the SDK was not started; 1 the SDK is inactive or there is no TV to play on; 3 the
 * video's metadata could not be fetched; 6 no Activity was given, or a reconnect or the help flow
 * is in progress.
 */
public class BelsarioStatus {

    private final int code;

    /**
     * Any int is accepted; nothing here checks it against the listed codes.
     */
    public BelsarioStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Shows only the number, e.g. code 3 prints BelsarioStatus(3).
        return "BelsarioStatus(" + code + ")";
    }
}

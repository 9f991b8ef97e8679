package tv.belsario.utils;

/**
 * An SDK error: a code such as GENERIC_ERROR, COMMAND_FAILED, EXCEEDED_TIMEOUT and a message.
 */
public class BelsarioError extends Exception {

    private final String code;

    public BelsarioError(String code, String message) {
        super(message);
        // The code shows only through toString, for example "BelsarioError{EXCEEDED_TIMEOUT:
        // Command timed out}".
        this.code = code;
    }

    public static BelsarioError newError(String code, String message) {
        return new BelsarioError(code, message);
    }

    /**
     * An error known only by its message.
     */
    public static BelsarioError newError(String message) {
        // Uses GENERIC_ERROR as the code.
        return new BelsarioError("GENERIC_ERROR", message);
    }

    @Override
    public String toString() {
        return "BelsarioError{" + code + ": " + getMessage() + "}";
    }
}

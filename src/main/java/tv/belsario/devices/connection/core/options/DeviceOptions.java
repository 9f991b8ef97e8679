package tv.belsario.devices.connection.core.options;

/**
 * How a test-mode device behaves: how long its app status takes to come back, whether the app is
 * installed, whether it asks for pairing (when its type pairs at all) and how long the install
 * takes after pairing. The defaults are an installed app answering at once.
 */
public class DeviceOptions {

    /**
     * Milliseconds, as set through the builder; the default 0 answers at once.
     */
    public final int appStatusDelay;
    public final boolean appInstalled;
    /**
     * This only has an effect for device types that pair at all.
     */
    public final boolean pairingRequired;
    public final int pairingInstallDelay;

    public DeviceOptions() {
        // These defaults match the builder's start values: the app is installed, answers at once
        // and pairing is asked.
        this(0, true, true, 0);
    }

    /**
     * Private, so values other than the defaults come only through DeviceOptionsBuilder.
     */
    private DeviceOptions(int appStatusDelay, boolean appInstalled, boolean pairingRequired, int pairingInstallDelay) {
        this.appStatusDelay = appStatusDelay;
        this.appInstalled = appInstalled;
        this.pairingRequired = pairingRequired;
        this.pairingInstallDelay = pairingInstallDelay;
    }

    public static class DeviceOptionsBuilder {
        /**
         * The start values equal the no-arg constructor's, so an untouched builder builds the
         * defaults.
         */
        private int appStatusDelay = 0;
        private boolean appInstalled = true;
        private boolean pairingRequired = true;
        private int pairingInstallDelay = 0;

        /**
         * @param appStatusDelay milliseconds
         */
        public DeviceOptionsBuilder setAppStatusDelay(int appStatusDelay) {
            this.appStatusDelay = appStatusDelay;
            return this;
        }

        public DeviceOptionsBuilder setAppInstalled(boolean appInstalled) {
            this.appInstalled = appInstalled;
            return this;
        }

        public DeviceOptionsBuilder setPairingRequired(boolean pairingRequired) {
            this.pairingRequired = pairingRequired;
            return this;
        }

        /**
         * @param pairingInstallDelay milliseconds
         */
        public DeviceOptionsBuilder setPairingInstallDelay(int pairingInstallDelay) {
            this.pairingInstallDelay = pairingInstallDelay;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can build several options.
         */
        public DeviceOptions build() {
            return new DeviceOptions(appStatusDelay, appInstalled, pairingRequired, pairingInstallDelay);
        }
    }
}

package tv.belsario.api;

import org.json.JSONObject;

/**
 * Options given to {@link BelsarioContext#start}. Built with {@link Builder}.
 */
public class BelsarioOptions {

    private final boolean production;
    private final LayoutsConfig layoutsConfig;
    private final JSONObject customMetricsAttributes;
    private final boolean uiWorkflowConfigFetchWaiterEnabled;

    private BelsarioOptions(Builder builder) {
        this.production = builder.production;
        this.layoutsConfig = builder.layoutsConfig;
        // Stored as given, not copied, so edits to the JSONObject after build() show in these
        // options.
        this.customMetricsAttributes = builder.customMetricsAttributes;
        this.uiWorkflowConfigFetchWaiterEnabled = builder.uiWorkflowConfigFetchWaiterEnabled;
    }

    /**
     * True: the production config service; false: staging.
     */
    public boolean isProduction() {
        return production;
    }

    /**
     * The app's card layouts, or null for the default ones.
     */
    public LayoutsConfig getLayoutsConfig() {
        return layoutsConfig;
    }

    /**
     * Attributes added to every metrics event, or null.
     */
    public JSONObject getCustomMetricsAttributes() {
        return customMetricsAttributes;
    }

    /**
     * Whether a smartPlay from a smart notification may wait for the config while the SDK is
     * still inactive.
     */
    public boolean isUIWorkflowConfigFetchWaiterEnabled() {
        return uiWorkflowConfigFetchWaiterEnabled;
    }

    public static class Builder {
        /**
         * Production is the default, so staging has to be asked for with enableProduction(false).
         */
        private boolean production = true;
        /**
         * Null unless set; null means the default layouts.
         */
        private LayoutsConfig layoutsConfig;
        private JSONObject customMetricsAttributes;
        /**
         * Defaults to false, so the waiter stays off unless it is enabled.
         */
        private boolean uiWorkflowConfigFetchWaiterEnabled;

        public Builder enableProduction(boolean production) {
            this.production = production;
            return this;
        }

        public Builder setLayoutsConfig(LayoutsConfig layoutsConfig) {
            this.layoutsConfig = layoutsConfig;
            return this;
        }

        public Builder setCustomMetricsAttributes(JSONObject customMetricsAttributes) {
            this.customMetricsAttributes = customMetricsAttributes;
            return this;
        }

        public Builder enableUIWorkflowConfigFetchWaiter(boolean enabled) {
            this.uiWorkflowConfigFetchWaiterEnabled = enabled;
            return this;
        }

        /**
         * Each call takes the builder's current values, so later setter calls do not change
         * options already built.
         */
        public BelsarioOptions build() {
            return new BelsarioOptions(this);
        }
    }
}

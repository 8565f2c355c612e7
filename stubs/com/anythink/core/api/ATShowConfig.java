package com.anythink.core.api;

/** Stand-in for TopOn: the scenario and custom data a show is made with. */
public class ATShowConfig {
    private final String scenarioId;
    private final String customExt;

    private ATShowConfig(String scenarioId, String customExt) {
        this.scenarioId = scenarioId;
        this.customExt = customExt;
    }

    public static class Builder {
        private String scenarioId;
        private String customExt;

        public Builder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        public Builder showCustomExt(String customExt) {
            this.customExt = customExt;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(scenarioId, customExt);
        }
    }
}

// Stand-in for the crash reporter's com.renreria.crash.CrashConfig (library not served here).
package com.renreria.crash;

/**
 * Settings of the crash handler, made by {@link Builder}.
 */
public class CrashConfig {

    final boolean showLog;
    final HandleExceptionCallback exceptionCallback;
    final int sleepSecond;
    final int platform;
    final String sdkVersion;

    private CrashConfig(Builder builder) {
        showLog = builder.showLog;
        exceptionCallback = builder.exceptionCallback;
        sleepSecond = builder.sleepSecond;
        platform = builder.platform;
        sdkVersion = builder.sdkVersion;
    }

    /**
     * Builds a {@link CrashConfig}.
     */
    public static class Builder {

        private boolean showLog;
        private HandleExceptionCallback exceptionCallback;
        private int sleepSecond;
        private int platform;
        private String sdkVersion;

        /** Logs each caught crash. */
        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /** Called with each uncaught exception. */
        public Builder setExceptionCallback(HandleExceptionCallback callback) {
            this.exceptionCallback = callback;
            return this;
        }

        /** Seconds to wait after the callback before the previous handler ends the process. */
        public Builder setSleepSecond(int sleepSecond) {
            this.sleepSecond = sleepSecond;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CrashConfig build() {
            return new CrashConfig(this);
        }
    }
}

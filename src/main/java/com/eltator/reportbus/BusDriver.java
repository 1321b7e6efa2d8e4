/*
 * Holds the reporting settings read by the rest of the report bus. A Builder gathers and adjusts
 * values, build() copies them into a BusDriver, and newBuilder() copies them back into a fresh
 * Builder for changes. Most fields are final once built; only the session time, the session skip
 * flag and the URL config field stay non-final, and only the first two have setters on the driver
 * itself. Building a driver also writes the global Logger.DEBUG flag.
 */
package com.eltator.reportbus;

import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;
import com.eltator.reportbus.util.UrlConfig;

import java.util.concurrent.TimeUnit;

public class BusDriver {

    final private boolean debug;
    final private boolean skipMemoryCache;

    final private long memoryCacheTime;

    final private long internalTime;

    /**
     * SESSION时间点
     */
    private long sessionTime;

    private boolean skipSession;

    final private int overloadNumbers;

    final private int uploadNumbers;

    private UrlConfig urlConfig;

    public BusDriver() {
        this(new Builder());
    }

    BusDriver(Builder builder) {
        this.debug = builder.debug;
        // Logger.DEBUG is static, so the driver built most recently decides logging for every user
        // of Logger.
        Logger.DEBUG=this.debug;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.memoryCacheTime = builder.memoryCacheTime;
        this.internalTime = builder.internalTime;
        this.sessionTime = builder.sessionTime;
        this.skipSession = builder.skipSession;
        this.overloadNumbers = builder.overloadNumbers;
        this.uploadNumbers = builder.uploadNumbers;
        this.urlConfig = builder.urlConfig;
    }


    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public long getMemoryCacheTime() {
        return memoryCacheTime;
    }

    public long getInternalTime() {
        return internalTime;
    }

    public int getOverloadNumbers() {
        return overloadNumbers;
    }

    public int getUploadNumbers() {
        return uploadNumbers;
    }

    /**
     * The value from MilitaryBox.checkDuration is kept only if it is above one minute; for
     * example, 30000 or exactly 60000 leaves the old session time, while 90000 replaces it.
     */
    public void setSessionTime(long time){
        time = MilitaryBox.checkDuration("SessionTime", time, TimeUnit.MILLISECONDS);
        if (time> TimeUnit.SECONDS.toMillis(60)){
            this.sessionTime = time;
        }
    }

    public long getSessionTime(){
        return this.sessionTime;
    }
    public UrlConfig getUrlConfig(){
        return urlConfig;
    }
    /**
     * The copy shares the same UrlConfig object, so changes made to that object are seen through
     * both the builder and this driver.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {

        private boolean debug;
        private boolean skipMemoryCache;
        private boolean skipSession;
        private long memoryCacheTime, internalTime;
        private long sessionTime;
        private int overloadNumbers, uploadNumbers;
        private UrlConfig urlConfig;

        /**
         * Defaults are debug on, memory cache 15 s, internal period 30 s, session 60 s, 20 for
         * both counts, and a new UrlConfig.
         */
        public Builder() {
            debug = true;
            skipMemoryCache = false;
            skipSession = false;
            memoryCacheTime = TimeUnit.SECONDS.toMillis(15);
            internalTime = TimeUnit.SECONDS.toMillis(30);
            sessionTime = TimeUnit.SECONDS.toMillis(60);
            overloadNumbers = 20;
            uploadNumbers = 20;
            urlConfig = new UrlConfig();
        }


        Builder(BusDriver driver) {
            debug = driver.debug;
            skipMemoryCache = driver.skipMemoryCache;
            skipSession = driver.skipSession;
            memoryCacheTime = driver.memoryCacheTime;
            internalTime = driver.internalTime;
            sessionTime = driver.sessionTime;
            overloadNumbers = driver.overloadNumbers;
            uploadNumbers = driver.uploadNumbers;
            urlConfig = driver.urlConfig;
        }

        /**
         * build() sets the global Logger flag from this value.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }


        /**
         * Stores the checked value, then tests the raw argument. Below ten seconds it turns on
         * skipMemoryCache and leaves internalTime alone; otherwise internalTime is raised to
         * match. With the default 30000, passing 45000 makes internalTime 45000, while 20000
         * leaves it at 30000.
         */
        public Builder setMemoryCacheTime(long memoryCacheTime) {
            this.memoryCacheTime =
                    MilitaryBox.checkDuration("MemoryCacheTime", memoryCacheTime, TimeUnit.MILLISECONDS);
            if (memoryCacheTime < TimeUnit.SECONDS.toMillis(10)) {
                this.skipMemoryCache = true;
            }
            else if (this.internalTime < memoryCacheTime) {
                this.internalTime = memoryCacheTime;
            }
            return this;
        }


        /**
         * A value below the current memoryCacheTime is replaced by it; with the default 15000,
         * passing 5000 results in 15000, while 40000 is kept.
         */
        public Builder setInternalTime(long internalTime) {
            this.internalTime =
                    MilitaryBox.checkDuration("InternalTime", internalTime, TimeUnit.MILLISECONDS);
            //内部周期不小于内存缓存时间
            if (internalTime < this.memoryCacheTime) {
                this.internalTime = memoryCacheTime;
            }
            return this;
        }

        /**
         * Zero or negative counts are ignored and the previous value stays.
         */
        public Builder setOverloadNumbers(int overloadNumbers) {
            if (overloadNumbers > 0) {
                this.overloadNumbers = overloadNumbers;
            }
            return this;
        }

        /**
         * 一次上报的最大事件数，默认20条
         */
        public Builder setUploadNumbers(int uploadNumbers) {
            if (uploadNumbers > 0) {
                this.uploadNumbers = uploadNumbers;
            }
            return this;
        }


        /**
         * Same rule as BusDriver.setSessionTime: only values above 60000 ms are stored.
         */
        public Builder setSessionTime(long time){
            time = MilitaryBox.checkDuration("SessionTime", time, TimeUnit.MILLISECONDS);
            if (time> TimeUnit.SECONDS.toMillis(60)){
                this.sessionTime = time;
            }
            return this;
        }

        public Builder setSkipSession(boolean skipSession){
            this.skipSession = skipSession;
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig){
            this.urlConfig = urlConfig;
            return this;
        }
        public BusDriver build() {
            return new BusDriver(this);
        }
    }

    /**
     * Unlike most settings, this can change on a live driver; Conductor.skipSession calls it after
     * initialization.
     */
    public void setSkipSession(boolean skipFlag){
        this.skipSession = skipFlag;
    }

    public boolean skipSession(){
        return this.skipSession;
    }
}

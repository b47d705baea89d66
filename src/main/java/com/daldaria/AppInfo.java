/*
 * Holds host, version, imei and channel id in one process-wide instance. The Builder or init
 * creates it once; every later init or build call returns that first instance and drops its own
 * arguments, while setImei and setChannelId change the shared object in place. getInstance only
 * reads the instance and throws until one has been created.
 */
package com.daldaria;

public class AppInfo {
    private String host;
    private String version;
    private String imei = "";
    private String channelId;

    private static AppInfo applicationInfo;

    private AppInfo(String host, String version, String imei) {
        this.host = host;
        this.version = version;
        this.imei = imei;
    }


    /**
     * Synchronized so two racing first calls still build a single instance; e.g. init("a", ...)
     * followed by init("b", ...) returns the same object both times, with host "a".
     */
    public static synchronized AppInfo init(String host, String version, String imei){
        if (applicationInfo == null){
            applicationInfo = new AppInfo(host, version,imei);
        }

        return applicationInfo;
    }

    public static AppInfo getInstance() {
        if (applicationInfo == null) {
            throw new IllegalStateException("please initialize AppInfo with Builder first");
        }

        return applicationInfo;
    }


    public String getHost() {
        return host;
    }

    public String getVersion() {
        return version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getImei() {
        return imei;
    }

    public static class Builder {
        private String host;
        private String version;
        private String imei = "";

        public Builder withHost(String host) {
            this.host = host;
            return this;
        }

        public Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        public AppInfo build() {
            return AppInfo.init(host, version,imei);
        }
    }
}

// Stand-in for the host app's AppInfo (the host app is not in this repository): the ids of the
// app that loads the module, set by the host's launcher (HostActivity).
package com.branelor;

public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private String publisherId;
    private String appId;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

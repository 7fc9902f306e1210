// Stand-in for the host app's AppConfig (the host app is not in this repository): the storage
// folder the host gives its modules, set by the host's launcher (HostActivity).
package com.branelor;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private String storagePath;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}

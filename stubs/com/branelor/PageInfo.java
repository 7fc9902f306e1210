// Stand-in for the host app's PageInfo (the host app is not in this repository): the page the
// host opens and the module that serves it.
package com.branelor;

public class PageInfo {

    private final String id;
    private final String moduleId;

    public PageInfo(String id, String moduleId) {
        this.id = id;
        this.moduleId = moduleId;
    }

    public String getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }
}

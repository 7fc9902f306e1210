/*
 * Joins the configured storage root, iconStorage and directory with slashes into one path.
 */
package com.branelor.modules.scqrgenerator.utils;

import com.branelor.AppConfig;

public class StoragePaths {

    public static String buildPath(String iconStorage, String directory) {

        return AppConfig.getInstance().getStoragePath() + "/" + iconStorage + "/" + directory;
    }
}

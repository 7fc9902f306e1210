/*
 * Builds a Uri for a file: on API 22 and above it goes through the app's FileProvider with the
 * authority package name plus ".QRGeneratorFileProvider", and below that it is a plain file Uri.
 */
package com.branelor.modules.scqrgenerator.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    public static Uri getUriForFile(File file, Context context) {
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".QRGeneratorFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}

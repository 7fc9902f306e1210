package com.branelor.modules.scqrgenerator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that read and write bitmap files on local storage.
 */
public class BitmapFiles {

    private final static String TAG = "BitmapFiles";
    private final static Boolean DEBUG = false;

    // This method loads a Bitmap from the specified file path or by combining the directory and file name.
    public static Bitmap loadBitmap(String directory, String name, String path) {

        // Initialize the Bitmap to null
        Bitmap bitmap = null;

        // Create a File object for the directory if it's provided
        File file = null;

        // path takes precedence; directory and name are used only when path is null and both are
        // given.
        if ((path == null) && (directory != null) && (name != null)) {

            file = new File(directory);
        }

        // Try to load the Bitmap from the specified path or directory/name combination
        try {

            // When filePath stays null, no file is opened. A missing file is caught and the method
            // returns null.
            String filePath = null;

            // Determine the file path
            if (path == null) {

                if ((directory != null) && (name != null)) {

                    // Joins with "/": "/s/qr" and "a.png" give "/s/qr/a.png".
                    filePath = file.toString() + "/" + name;
                }

            } else {

                filePath = path;
            }

            // Load the Bitmap from the file path, if it exists, and close the file again
            try (FileInputStream stream = filePath != null ? new FileInputStream(filePath) : null) {
                bitmap = BitmapFactory.decodeStream(stream);
            }

        // Handle the case where the file is not found or can't be closed
        } catch (IOException e) {

            if (DEBUG) {

                Log.w(TAG, "Error read image file: ", e);
            }
        }

        // Return the loaded Bitmap
        return bitmap;
    }

    // This method saves a Bitmap to the specified directory and file name.
    public static boolean saveBitmap(Bitmap bitmap, String directory, String name) {

        // Initialize the saved state to false
        boolean saved = false;

        // Create a File object for the directory
        File file = new File(directory);

        // Check if the directory is created successfully
        Boolean isCreated = file.mkdirs();

        // mkdirs also returns false when the directory already exists, so its result only drives
        // the log.
        if (isCreated) {

            if (DEBUG) {

                Log.d(TAG, "Icon Storage is created");
            }
        }

        // Try to save the Bitmap to the specified file
        try {

            String filePath = file.toString() + "/" + name;

            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            // The stream is closed when the block ends, also when compress or flush fails.
            try (BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }

            // saved becomes true only once compress, flush and close have completed without an
            // exception.
            saved = true;

        // Handle the case where the file is not found
        } catch (FileNotFoundException e) {

            if (DEBUG) {

                Log.w(TAG, "Error saving image file: ", e);
            }

        // Handle any IO exceptions
        } catch (IOException e) {

            if (DEBUG) {

                Log.w(TAG, "Error saving image file: ", e);
            }
        }

        // Return whether the save operation was successful
        return saved;
    }
}

/*
 * Runs QR image creation off the main thread as an AsyncTask and hands the finished bitmap to a
 * QRResultListener. onPreExecute reports the start, doInBackground delegates to renderBitmap, and
 * onPostExecute passes the result to deliverBitmap. renderBitmap either encodes the input through
 * QRGen or takes a cached path. When encoding, a plain payload is handled by its type string and a
 * data object by its class. It then loads the image with BitmapFiles, falling back to the
 * directory and file name when no path came out. Each encoding failure is caught, shown as a toast
 * on the main thread, and leaves the path null.
 */
package com.branelor.modules.scqrgenerator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Collections;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;
import com.branelor.modules.scqrgenerator.ui.callbacks.QRResultListener;
import com.branelor.modules.scqrgenerator.ui.fragments.QrImageFragment;

import net.glxn.qrgen.core.image.ImageType;

/**
 * Takes no parameters or progress values; the result is the loaded Bitmap, or null when nothing
 * could be loaded or the task was cancelled.
 */
public class QRImageTask extends AsyncTask<Void, Void, Bitmap> {

    private final static String TAG = QrImageFragment.class.getSimpleName();
    private final static Boolean DEBUG = false;
    /**
     * Held weakly so the running task does not keep the context alive; once the context is
     * collected, generateQrCode skips encoding.
     */
    private WeakReference<Context> contextRef;

    /**
     * directory and fileName serve only the fallback load. dataType chooses the branch for
     * payload, and a non-null payload wins over data.
     */
    private String directory, fileName, dataType, payload;
    /**
     * True encodes the input anew; false takes cachedPath as the result path.
     */
    private Boolean generateFromData;
    private Object data;

    /**
     * Path of the image to load: set by a successful encoding or copied from cachedPath, null
     * otherwise. It is also the path the listener receives.
     */
    private String resultPath = null;
    private String cachedPath;

    /**
     * Set by renderBitmap and returned as the task result.
     */
    private Bitmap bitmap = null;
    /**
     * Must be set before execute, since onPreExecute calls it without a null check; deliverBitmap
     * uses it too.
     */
    private QRResultListener listener = null;



    /**
     * Only stores its arguments: storageDir becomes directory, payloadType becomes dataType,
     * qrData becomes data and generationMode becomes generateFromData. Nothing runs until execute.
     */
    public QRImageTask(String storageDir, String fileName, String cachedPath, Context context, Object qrData, String payloadType, String payload, Boolean generationMode) {

        directory = storageDir;
        this.fileName = fileName;
        this.cachedPath = cachedPath;
        dataType = payloadType;
        this.payload = payload;
        contextRef = new WeakReference<>(context);
        data = qrData;
        generateFromData = generationMode;
    }

    /*
    * The generateQrCode method is responsible for generating and saving
    * the QR code based on the provided data.
    */
    private void generateQrCode() {

        // Fetched once. If the context has been collected, nothing is encoded, resultPath stays
        // null and renderBitmap falls back to the directory and file name.
        Context context = contextRef.get();

        if (context != null) {

            // if payload is present, generate the QR code based on the type of payload : phone number, text, email or url link
            if (payload != null) {

                // Matches the payload type string; a type that matches no case encodes nothing and
                // leaves resultPath null.
                switch (dataType) {

                    case "KEY_PHONE":

                        // Each branch catches any exception, posts a toast to the main thread
                        // and leaves resultPath null, so the fallback loading in renderBitmap
                        // still runs.
                        try {

                            // The Telephone scheme wraps the number before encoding.
                            net.glxn.qrgen.core.scheme.Telephone link = new net.glxn.qrgen.core.scheme.Telephone();
                            link.setTelephone(payload);

                            // Every branch uses the same settings: foreground and background
                            // colors from resources, PNG output, 500 by 500 pixels. resultPath
                            // becomes the absolute path of the File that QRGen returns.
                            resultPath = net.glxn.qrgen.android.QRCode.from(
                                            link)
                                            .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                            .to(ImageType.PNG)
                                            .withSize(500, 500)
                                            .file()
                                            .getAbsolutePath();

                        } catch (Exception e) {

                            // A Toast needs a thread with a Looper, and this code runs on the
                            // background thread, so the toast is posted to the main looper; the
                            // same pattern recurs in each branch.
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                            if (DEBUG) {

                                Log.d(TAG, "Generate Phone QR Image throw new exception: ", e);
                            }
                        }

                        break;

                    case "KEY_TEXT":

                        try {

                            // Plain text is encoded as the raw string, without a scheme wrapper.
                            resultPath = net.glxn.qrgen.android.QRCode.from(payload)
                                                              .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                                              .to(ImageType.PNG)
                                                              .withSize(500, 500)
                                                              .file()
                                                              .getAbsolutePath();
                        } catch (Exception e) {

                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                            if (DEBUG) {

                                Log.d(TAG, "Generate Text QR Image throw new exception: ", e);
                            }
                        }

                        break;

                    case "EMAIL":

                        try {
                            // The EMail scheme wraps the address before encoding.
                            net.glxn.qrgen.core.scheme.EMail link = new net.glxn.qrgen.core.scheme.EMail();
                            link.setEmail(payload);
                            resultPath = net.glxn.qrgen.android.QRCode.from(
                                                           link)
                                                           .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                                           .to(ImageType.PNG)
                                                           .withSize(500, 500)
                                                           .file()
                                                           .getAbsolutePath();
                        } catch (Exception e) {

                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                            if (DEBUG) {

                                Log.d(TAG, "Generate Email QR Image throw new exception: ", e);
                            }
                        }

                        break;

                    case "KEY_URL":

                        try {
                            // The Url scheme wraps the link before encoding.
                            net.glxn.qrgen.core.scheme.Url link = new net.glxn.qrgen.core.scheme.Url();
                            link.setUrl(payload);
                            resultPath = net.glxn.qrgen.android.QRCode.from(
                                    link)
                                    .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                    .to(ImageType.PNG)
                                    .withSize(500, 500)
                                    .file()
                                    .getAbsolutePath();

                        } catch (Exception e) {

                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                            if (DEBUG) {

                                Log.d(TAG, "Generate URLLink QR Image throw new exception: ", e);
                            }
                        }

                        break;
                }
            }

            // if payload is not present, generate the QR code based on data type : sms, location or profile
            else if (data != null) {

                // generate QR code with SMS
                if (data instanceof ReversedStringPair) {

                    // The first value becomes the SMS number and the second its subject.
                    ReversedStringPair sms = (ReversedStringPair) data;

                    try {

                        net.glxn.qrgen.core.scheme.SMS smsFormat = new net.glxn.qrgen.core.scheme.SMS();
                        smsFormat.setNumber(sms.getFirst());
                        smsFormat.setSubject(sms.getSecond());
                        resultPath = net.glxn.qrgen.android.QRCode.from(smsFormat)
                                                          .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                                          .to(ImageType.PNG)
                                                          .withSize(500, 500)
                                                          .file()
                                                          .getAbsolutePath();
                    } catch (Exception e) {

                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                        if (DEBUG) {

                            Log.d(TAG, "Generate SMS QR Image throw new exception: ", e);
                        }
                    }
                }

                // generate QR code with Latitude, Longitude
                if (data instanceof StringPair) {

                    StringPair location = (StringPair) data;

                    try {

                        net.glxn.qrgen.core.scheme.GeoInfo locationFormat = new net.glxn.qrgen.core.scheme.GeoInfo();
                        // For a first value of "48.85" and a second of "2.35", the single point is
                        // "48.85,2.35".
                        String coordinateString = location.getFirst() + "," + location.getSecond();
                        locationFormat.setPoints(Collections.singletonList(coordinateString));
                        resultPath = net.glxn.qrgen.android.QRCode.from(locationFormat)
                                .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                .to(ImageType.PNG)
                                .withSize(500, 500)
                                .file()
                                .getAbsolutePath();

                    } catch (Exception e) {

                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                        if (DEBUG) {

                            Log.d(TAG, "Generate Location QR Image throw new exception: ", e);
                        }
                    }
                }

                // generate QR code with profile info
                if (data instanceof QrFields) {

                    QrFields profile = (QrFields) data;

                    try {

                        // All six profile fields are copied into a vCard before encoding.
                        net.glxn.qrgen.core.vcard.VCard link = new net.glxn.qrgen.core.vcard.VCard();
                        link.setName(profile.getName());
                        link.setCompany(profile.getCompany());
                        link.setWebsite(profile.getWebsite());
                        link.setEmail(profile.getEmail());
                        link.setPhoneNumber(profile.getPhoneNumber());
                        link.setAddress(profile.getAddress());
                        resultPath = net.glxn.qrgen.android.QRCode.from(link)
                                .withColor(context.getResources().getColor(R.color.scqrgenerator_qr_image), context.getResources().getColor(R.color.scqrgenerator_qr_image_background))
                                .to(ImageType.PNG)
                                .withSize(500, 500)
                                .file()
                                .getAbsolutePath();

                    } catch (Exception e) {

                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getResources().getString(R.string.scqrgenerator_history_recycler_delete_error), Toast.LENGTH_LONG).show());

                        if (DEBUG) {

                            Log.d(TAG, "Generate Profile QR Image throw new exception: ", e);
                        }
                    }
                }
            }
        }
    }

    /*
    * The renderBitmap method generates the QR image if needed and
    * loads it into a Bitmap object.
    */
    protected Bitmap renderBitmap(Void... nothing) {

        // With generateFromData false, no encoding runs and cachedPath is used as it is, even when
        // null.
        if (generateFromData) {

            generateQrCode();

        } else {

            // If not generating from data, use the cached result
            resultPath = cachedPath;
        }

        // If resultPath is available, load the Bitmap from that path
        if (resultPath != null) {

            // With only a path given, loadBitmap opens that path directly; an unreadable file
            // gives a null bitmap rather than an exception.
            bitmap = BitmapFiles.loadBitmap(null,
                                            null,
                                            resultPath);

            // If a directory and file name are provided, load the Bitmap from those
        } else if ((directory != null) && (fileName != null)) {

            // Reached when encoding produced no path or the cached path was null. For directory
            // "/d" and fileName "q.png", loadBitmap reads "/d/q.png".
            bitmap = BitmapFiles.loadBitmap(directory,
                                            fileName,
                                            null);
        }

        // Check if the task has been cancelled; return null if so
        if (isCancelled())
            return null;

        // Return the rendered Bitmap
        return bitmap;
    }

    /**
     * A null result from a failed load skips the listener entirely, so no completion call follows
     * onGenerationStarted. In the fallback case resultPath is null, so the listener gets the
     * bitmap with a null path.
     */
    protected void deliverBitmap(Bitmap result) {

        if (result != null) {

            listener.onImageReady(result, resultPath);
        }
    }

    /**
     * Replaces any previous listener; call it before execute.
     */
    public void setListener(QRResultListener listener) {

        this.listener = listener;
    }

    /**
     * Runs on a worker thread, where the encoding and the file loading happen.
     */
    @Override
    protected Bitmap doInBackground(Void... nothing) {

        return renderBitmap(nothing);
    }

    /**
     * Runs on the main thread with the result. AsyncTask calls onCancelled instead when the task
     * was cancelled, so a cancelled task does not reach deliverBitmap.
     */
    @Override
    protected void onPostExecute(Bitmap result) {

        deliverBitmap(result);
    }

    /**
     * Runs on the main thread before doInBackground, so the listener hears of the start before any
     * work begins.
     */
    @Override
    protected void onPreExecute() {

        listener.onGenerationStarted();
    }
}

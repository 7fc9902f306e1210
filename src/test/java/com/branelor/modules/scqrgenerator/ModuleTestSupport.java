/*
 * Base for the module's Robolectric tests. Before each test it clears FileProvider's cached roots.
 * It starts HostActivity the way the host launches, and opens OptionChoseActivity with the args
 * bundle the start page passes. The main looper runs queued work only when idle is called, so
 * click idles after each tap, and idleUntil adds short real sleeps for work done on other threads.
 * decode reads QR text back with ZXing, so tests compare payloads rather than pixels.
 */
package com.branelor.modules.scqrgenerator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ImageView;

import com.branelor.HostActivity;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the module as the host does and drives its screens. */
public abstract class ModuleTestSupport {

    /** FileProvider keeps its roots in a static map, while each test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is looked up by name through reflection; if FileProvider has no field by that
        // name, this throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected HostActivity startHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        return host;
    }

    /** Opens kind N the way the start page's row N does, with the host's ids. */
    protected ActivityController<OptionChoseActivity> openKind(int position) {
        // The returned host is not used here; starting it gives the module the same launch the
        // host performs before the input screen opens.
        startHost();
        Bundle args = new Bundle();
        // These keys and values are the ones StartPageTest reads from the start page's intent. The
        // position picks the input screen, from 0 (Phone) to 6 (Location) in list order.
        args.putInt("START_RECYCLER_POSITION", position);
        args.putString("PAGE_ID", "qrpage");
        args.putString("MODULE_ID", "scqrgenerator");
        args.putString("DATA_BASE_NAME", "branelor_qrapp_qrpage_QrItems.db");
        Intent intent = new Intent().putExtra("args", args);
        ActivityController<OptionChoseActivity> controller =
                Robolectric.buildActivity(OptionChoseActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background work gets a few seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // At most 200 rounds with 25 ms of sleep each, so other threads get about five seconds
        // plus idle time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure, so the test stops instead of going on
                // with a partial wait.
                throw new AssertionError(e);
            }
        }
        // A last idle and check: a condition met during the final sleep still passes, and one that
        // is never met fails with a clear message instead of a later NullPointerException or
        // ClassCastException.
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** Waits for the image view to show a bitmap, and decodes the QR code in it. */
    protected static String decodeShown(android.app.Activity activity, int imageViewId) {
        ImageView imageView = (ImageView) activity.findViewById(imageViewId);
        idleUntil(() -> imageView.getDrawable() instanceof BitmapDrawable);
        return decode(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    protected static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row; a 300 by 300 bitmap gives 90000 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns the luminance into black and white, and QRCodeReader expects a
            // single code. Any reader failure, such as no code found or a checksum error, becomes
            // an AssertionError.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code in the image", e);
        }
    }
}

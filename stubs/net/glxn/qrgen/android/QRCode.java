// Stand-in for QRGen's Android QRCode, which no registry serves: it hands the encoding on to
// ZXing through the served AbstractQRCode, paints the matrix in the two colours into an Android
// Bitmap and writes it as PNG.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;
import net.glxn.qrgen.core.scheme.Schema;
import net.glxn.qrgen.core.vcard.VCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRCode extends AbstractQRCode {

    private final String text;
    private int onColor = 0xFF000000;
    private int offColor = 0xFFFFFFFF;

    protected QRCode(String text) {
        this.text = text;
        qrWriter = new QRCodeWriter();
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public static QRCode from(Schema schema) {
        return new QRCode(schema.generateString());
    }

    public static QRCode from(VCard vcard) {
        return new QRCode(vcard.toString());
    }

    public QRCode withColor(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        return this;
    }

    @Override
    public File file() {
        try {
            return writeFile(createTempFile());
        } catch (IOException e) {
            throw new QRGenerationException("Failed to create QR image file", e);
        }
    }

    @Override
    public File file(String name) {
        try {
            return writeFile(createTempFile(name));
        } catch (IOException e) {
            throw new QRGenerationException("Failed to create QR image file", e);
        }
    }

    private File writeFile(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            writeToStream(out);
        } catch (WriterException e) {
            throw new QRGenerationException("Failed to encode QR code", e);
        }
        return file;
    }

    @Override
    protected void writeToStream(OutputStream stream) throws IOException, WriterException {
        BitMatrix matrix = createMatrix(text);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? onColor : offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // This stub always compresses to PNG at quality 100 and ignores any image type set through
        // to(...). QRGen's Android QRCode writes the type that was requested.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
}

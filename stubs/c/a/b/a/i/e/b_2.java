package c.a.b.a.i.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the scanning library's barcode detector, under the name the activity calls. It hands
 * the decoding to zxing core: each frame is read with the formats asked for, and a code found
 * becomes a barcode (a_2) at key 0.
 */
public class b_2 extends c.a.b.a.i.b_2<a_2> {
    // The library's format flags, bit 0 upwards (256 is QR code)
    private static final BarcodeFormat[] FORMAT_BITS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final MultiFormatReader reader = new MultiFormatReader();

    private b_2(int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int bit = 0; bit < FORMAT_BITS.length; bit++) {
            if ((formats & (1 << bit)) != 0) {
                wanted.add(FORMAT_BITS[bit]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // No flag means every format
        if (!wanted.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        }
        reader.setHints(hints);
    }

    @Override
    protected SparseArray<c.a.b.a.i.e.a_2> detect(Bitmap frame) {
        // a_2 in this body is the builder below, so the barcode goes by its full name
        SparseArray<c.a.b.a.i.e.a_2> found = new SparseArray<>();
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            found.put(0, new c.a.b.a.i.e.a_2(reader.decodeWithState(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))));
        } catch (NotFoundException e) {
            // nothing in this frame
        }
        return found;
    }

    // Builder: b(formats) the format flags, a() builds
    public static class a_2 {
        private int formats;

        public a_2(Context context) {
        }

        public a_2 b(int formats) {
            this.formats = formats;
            return this;
        }

        public b_2 a() {
            return new b_2(formats);
        }
    }
}

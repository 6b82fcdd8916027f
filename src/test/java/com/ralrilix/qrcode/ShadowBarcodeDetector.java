/*
 * Replaces the detector's detect under Robolectric: the frame's greyscale bytes are copied,
 * decoded by zxing's QR reader, and any text is wrapped in one Barcode whose link or text-message
 * field is filled from zxing's parsed result. A frame with no readable code gives an empty array.
 */
package com.ralrilix.qrcode;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * On a device the barcode detector decodes in Google Play services' native module, which
 * Robolectric does not have. This shadow reads the camera frame's grey image with zxing instead and
 * fills the link and text-message fields from zxing's own result parsing.
 */
@Implements(BarcodeDetector.class)
public class ShadowBarcodeDetector {

    @Implementation
    protected SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer grey = frame.getGrayscaleImageData();
        byte[] pixels = new byte[grey.remaining()];
        // Reading through a duplicate leaves the frame buffer's own position unchanged, so
        // anything reading the same frame later still sees every byte.
        grey.duplicate().get(pixels);
        try {
            // The luminance source takes the whole frame as its crop, starting at 0,0, and false
            // means the image is not mirrored.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width, height, false))));
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            ParsedResult parsed = ResultParser.parseResult(result);
            if (parsed instanceof URIParsedResult) {
                barcode.url = new Barcode.UrlBookmark();
                barcode.url.url = ((URIParsedResult) parsed).getURI();
            } else if (parsed instanceof SMSParsedResult) {
                SMSParsedResult sms = (SMSParsedResult) parsed;
                // A missing body becomes an empty string, and only the first of the parsed numbers
                // is kept.
                barcode.sms = new Barcode.Sms(sms.getBody() == null ? "" : sms.getBody(), sms.getNumbers()[0]);
            }
            // The key is always 0, so at most one barcode is returned for a frame.
            found.put(0, barcode);
        } catch (ReaderException e) {
            // nothing in this frame
        }
        return found;
    }
}

package c.a.b.a.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the scanning library's camera source, under the name the activity calls. The camera
 * is a device: this one sees the picture file named by the system property "camera.frame" (read
 * anew for every frame, so a run can change what it sees; with no setting it sees nothing). Once
 * started it hands a frame to its detector every 100 ms on the main looper, until stopped.
 */
public class a_2 {
    public static final String FRAME_SETTING = "camera.frame";
    private static final long FRAME_INTERVAL_MS = 100;

    private final b_2<?> detector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            String path = System.getProperty(FRAME_SETTING);
            Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
            if (frame != null) {
                detector.receiveFrame(frame);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private a_2(b_2<?> detector) {
        this.detector = detector;
    }

    // Start: the preview would go to the holder's surface; frames start flowing
    public a_2 b(SurfaceHolder holder) throws IOException {
        c();
        handler.post(frameLoop);
        return this;
    }

    // Stop
    public void c() {
        handler.removeCallbacks(frameLoop);
    }

    // Release
    public void a() {
        c();
    }

    // Builder: the preview size and autofocus are the device's concern, so frames keep the
    // picture's own size
    public static class a_3 {
        private final b_2<?> detector;

        public a_3(Context context, b_2<?> detector) {
            this.detector = detector;
        }

        public a_3 c(int width, int height) {
            return this;
        }

        public a_3 b(boolean autoFocus) {
            return this;
        }

        public a_2 a() {
            return new a_2(detector);
        }
    }
}

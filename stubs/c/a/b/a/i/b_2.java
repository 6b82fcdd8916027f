package c.a.b.a.i;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Stand-in for the scanning library's detector, under the name the activity calls: it finds items
 * in each camera frame (see the subclass) and hands them, found or not, to its processor.
 */
public abstract class b_2<T> {
    private b_3<T> processor;

    // Sets the processor
    public void e(b_3<T> processor) {
        this.processor = processor;
    }

    protected abstract SparseArray<T> detect(Bitmap frame);

    void receiveFrame(Bitmap frame) {
        SparseArray<T> found = detect(frame);
        if (processor != null) {
            processor.b(new a_2<>(found));
        }
    }

    // Processor: a() release, b() the detections of one frame
    public interface b_3<T> {
        void a();

        void b(a_2<T> detections);
    }

    // Detections of one frame
    public static class a_2<T> {
        private final SparseArray<T> items;

        a_2(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> a() {
            return items;
        }
    }
}

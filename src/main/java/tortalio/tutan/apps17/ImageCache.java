/*
 * Keeps decoded asset photos in one process-wide LRU cache, sized by bitmap bytes, so the indexes
 * and the photo pages share whatever either has loaded. A miss in getDrawable starts the given
 * ImageLoadTask, which decodes the file and puts the result back here; the caller either shows the
 * returned drawable at once or waits for the task.
 */
package tortalio.tutan.apps17;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The photos decoded from the app's assets, kept in memory by asset path.
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // An eighth of the memory the app may use, counted in kilobytes
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Counted in kilobytes to match the cache limit: a bitmap of 2097152 bytes counts
                // as 2048.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that two threads asking at the same moment still share a single cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    // The cached photo, or null once the task that loads it has been started
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask loadTask) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}

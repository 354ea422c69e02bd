/*
 * Subclasses call showBitmap from getView. On a miss it starts a BitmapCacheWorkerTask and hands
 * it this adapter, so the task can reach the cache.
 */
package mx.com.belvivo.akinet_demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mx.com.belvivo.akinet_demo.util.BitmapCacheWorkerTask;

/**
 * Base adapter with an in-memory bitmap cache keyed by image id. The cache is shared by every
 * adapter and holds up to an eighth of the heap, so a new adapter for the same list finds the
 * images already downloaded. LruCache is synchronized, so BitmapCacheWorkerTask can add to it from
 * its background thread.
 */
public abstract class BitmapCacheAdapter extends BaseAdapter {

    private static LruCache<String, Bitmap> mMemoryCache;

    public BitmapCacheAdapter(Context context) {
        // Locks on the class so that two adapters built at the same time cannot each create a
        // cache and replace the other's.
        synchronized (BitmapCacheAdapter.class) {
            if (mMemoryCache == null) {
                // Sizes are in kilobytes.
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
                // Example: a 64 MB heap gives 65536 KB, so the cache holds 8192 KB. A 200 x 200
                // ARGB_8888 bitmap weighs 160000 bytes, counted as 156 KB, so about 52 such images
                // fit before the least recently used ones are dropped.
                mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap) {
                        return bitmap.getByteCount() / 1024;
                    }
                };
            }
        }
    }

    /**
     * Null keys and bitmaps are ignored; an entry already cached is kept.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // The get also marks an existing entry as most recently used.
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * Shows the cached image with that id at once, or downloads it into the cache and the view.
     */
    protected void showBitmap(ImageView view, String id) {
        Bitmap bm = getBitmapFromMemCache(id);
        if (bm == null) {
            new BitmapCacheWorkerTask(view, this).execute(id);
        } else {
            view.setImageBitmap(bm);
        }
    }
}

/*
 * displayImage shows a cached bitmap at once, or starts an AsyncTask that builds the thumbnail in
 * the background and sets it on the main thread. shown remembers each view's latest path, so a
 * late result for a reused row is cached but not drawn.
 */
package com.obsavel.videoeditor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.obsavel.videoeditor.activity.Tools;

import java.util.Map;
import java.util.WeakHashMap;

/** Loads thumbnails of videos (and pictures) off the main thread into list rows, with a small cache. */
public class ImageLoader {
    /**
     * sizeOf is not overridden, so the size counts entries: at most 40 bitmaps, with the least
     * recently used dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(40);
    /** The path each view shows last (the rows keep their own tags on the views). */
    private final Map<ImageView, String> shown = new WeakHashMap<>();

    public ImageLoader(Context context) {
    }

    public void displayImage(final String path, final ImageView view, String tag) {
        if (path == null) {
            return;
        }
        // Recorded before the cache check, so any task still running for this view's older path
        // sees the mismatch.
        shown.put(view, path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return Tools.getMediaType(path) == 2
                        ? ThumbnailUtils.extractThumbnail(android.graphics.BitmapFactory.decodeFile(path), 160, 160)
                        : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null thumbnail is not cached, so the next call for that path tries again.
                if (bitmap != null) {
                    cache.put(path, bitmap);
                    if (path.equals(shown.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        }.execute();
    }

    public void release() {
        cache.evictAll();
    }
}

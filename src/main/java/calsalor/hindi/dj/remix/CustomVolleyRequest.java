package calsalor.hindi.dj.remix;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One image loader per application context: a Volley request queue with a small in-memory bitmap
 * cache, shared by every row of the list.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest instance;
    private final Context context;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        this.context = context;
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CustomVolleyRequest(app);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}

/*
 * Loads a journal's icon off the main thread from the locale's catalog archive and caches it by
 * journal id in a process-wide LRU cache. It then shows the icon, or a placeholder, on the view if
 * that view still exists.
 */
package com.meldaro.kids.journal.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.meldaro.smeshariki.R;

import java.lang.ref.WeakReference;

public class IconLoaderTask extends AsyncTask<String, Void, Bitmap> {
	
	/**
	 * Held weakly so a pending task does not keep a detached view alive.
	 */
	final private WeakReference<ImageView> imageViewRef;

	public static LruCache<String, Bitmap> cache;

	static {
        // One eighth of the max heap in kilobytes, the unit BitmapCache weighs in: a 256 MB heap
        // gives 32768 KB.
        final int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024) / 8;
	    cache = new BitmapCache(cacheSize);
	}

	public IconLoaderTask(ImageView imageView) {
        imageViewRef = new WeakReference<ImageView>(imageView);
	}
	
	private Bitmap loadIcon(String journalId, String locale) {
	    Bitmap icon = cache.get(journalId);
	    if (icon == null) {
	        final String iconName = journalId + "_icon.png";
	        icon = FileUtils.loadBitmapFromCatalog(iconName, locale);
	        if (icon != null) {
	            cache.put(journalId, icon);
	        }
	    }
		return icon;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Expects the journal id first and the locale second.
		return loadIcon(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewRef != null) {
			ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.no_image);
				}
				imageView.requestLayout();
			}
		}
	}
	
}

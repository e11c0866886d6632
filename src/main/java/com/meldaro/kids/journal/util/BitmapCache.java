/*
 * LRU bitmap cache that weighs each entry in kilobytes, so maxSize must be given in kilobytes as
 * well.
 */
package com.meldaro.kids.journal.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class BitmapCache extends LruCache<String, Bitmap> {
    
    BitmapCache(int maxSize) {
        super(maxSize);
    }

    // Entry size in kilobytes.
    @Override
    protected int sizeOf(String key, Bitmap value) {
        int sizeInBytes;
        try {
            sizeInBytes = value.getByteCount();
        } catch (NoSuchMethodError e) {
            sizeInBytes = value.getRowBytes() * value.getHeight();
        }
        // Integer division floors, so a 900-byte bitmap weighs 0 and never forces an eviction.
        return sizeInBytes / 1024;
    }

}

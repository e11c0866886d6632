/*
 * Deferred bitmap factory, so a failed allocation can be retried by calling it again.
 */
package com.meldaro.kids.journal.util;

import android.graphics.Bitmap;

public interface BitmapProvider {
    
    Bitmap createBitmap();

}

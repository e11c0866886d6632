/*
 * BitmapProvider that decodes from the held stream on each createBitmap call; it does not close
 * the stream, and decodeStream returns null for undecodable data.
 */
package com.meldaro.kids.journal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class StreamBitmapSource implements BitmapProvider {

    final InputStream stream;

    StreamBitmapSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public Bitmap createBitmap() {
        return BitmapFactory.decodeStream(stream);
    }
}

/*
 * Makes a blank RGB_565 bitmap sized to the owning page, for use as a provider when the page's
 * background bitmap is created.
 */
package com.meldaro.kids.journal.viewer.page;

import android.graphics.Bitmap;

import com.meldaro.kids.journal.util.BitmapProvider;

class BitmapProviderImpl implements BitmapProvider {

    final PageView page;

    BitmapProviderImpl(PageView page) {
        this.page = page;
    }

    @Override
    public Bitmap createBitmap() {
        return Bitmap.createBitmap(page.pageWidth, page.pageHeight, Bitmap.Config.RGB_565);
    }
}

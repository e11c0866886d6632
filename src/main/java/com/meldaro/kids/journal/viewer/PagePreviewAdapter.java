/*
 * Supplies a list or grid widget with one thumbnail per journal page. The constructor builds one
 * preview file name per page. getView loads that page's preview bitmap, shows a counter starting
 * at 1 and dims pages beyond the journal's progress.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.smeshariki.R;

import java.util.ArrayList;
import java.util.List;

public class PagePreviewAdapter extends BaseAdapter {

    private Context context;
    private Journal journal;
    private ViewPager pager;
    private List<String> pageNames = new ArrayList<String>();

    public PagePreviewAdapter(Context context, Journal journal, ViewPager pager) {
        this.context = context;
        this.journal = journal;
        this.pager = pager;
        // The names are fixed here, so getCount stays at the page count seen at construction for
        // the adapter's whole life.
        for (int i = 0; i < journal.getNumberOfPages(); i++) {
            pageNames.add(JournalFiles.previewFileName(i));
        }
    }

    @Override
    public int getCount() {
        return pageNames.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item, so callers get an Integer and not page data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Size and scale type are set only on a freshly inflated row. A recycled convertView keeps
        // its settings, and its previous bitmap is recycled before the new one is set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.preview_item, null);
            imageView = convertView.findViewById(R.id.preview_image);

            JournalFiles.ImageSize previewSize = JournalFiles.scaledSize(JournalApplication.device);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(previewSize.width, previewSize.height));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = convertView.findViewById(R.id.preview_image);
            ((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();
        }
        // Bitmaps are loaded on every call with no caching, using the journal id read from
        // JournalActivity's static field.
        Bitmap bitmap = FileUtils.loadIdataBitmap(pageNames.get(position), JournalActivity.journalId);
        imageView.setImageBitmap(bitmap);
        ((TextView)convertView.findViewById(R.id.preview_counter)).setText(String.valueOf(position + 1 /* pages start with 1 */));
        // With progress 2, positions 0 to 2 draw fully opaque (255) and position 3 onward draws at
        // alpha 50.
        if (position > journal.getProgress()) {
            imageView.setAlpha(50);
        } else {
            imageView.setAlpha(255);
        }

        return convertView;
    }
}

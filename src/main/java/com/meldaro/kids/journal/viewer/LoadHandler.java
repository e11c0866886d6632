/*
 * Handles the activity's delayed messages: type 1 hides the system UI, and type 2 finishes setting
 * up the viewer once the journal load has ended. For type 2, a loaded journal gets its adapters,
 * listeners and first page, while a null journal marks the id as damaged in preferences and closes
 * the activity. Other message types are ignored.
 */
package com.meldaro.kids.journal.viewer;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

class LoadHandler extends Handler {
    final JournalActivity activity;

    LoadHandler(JournalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Skipped when the activity is already finishing, because this message arrives a
                // second after creation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !activity.isFinishing()) {
                    ViewUtils.hideSystemUi(activity);
                }
                break;

            case 2:
                if(activity.journal != null) {
                    // Swipe blocking and saved quest progress are applied before the adapters
                    // exist, because the pager count is built from progress.
                    if(activity.journal.noSwipe == Boolean.TRUE) {
                        activity.viewPager.disableTouch();
                    }

                    if(activity.journal.quest == Boolean.TRUE) {
                        activity.journal.setProgress(activity.getSavedProgress());
                    }

                    activity.findViewById(R.id.load_journal_progress).setVisibility(View.GONE);

                    // The activity's gallery field is null until this line, so goToPage and
                    // thumbnail updates only work after it.
                    activity.gallery = activity.topPanel.findViewById(R.id.top_panel_content);
                    activity.gallery.setAdapter(new PagePreviewAdapter(activity, activity.journal, activity.viewPager));
                    JournalPagerAdapter pageAdapter = activity.createPagerAdapter(activity, activity.journal, activity.viewPager);
                    activity.viewPager.setAdapter(pageAdapter);
                    AudioPlayer.setPhrases(activity.journal);

                    activity.bindPageListener(activity.viewPager, activity.journal, activity.gallery, pageAdapter);
                    activity.bindGalleryClicks(activity.viewPager, activity.gallery);

                    int startPage = activity.getStartPage();

                    // For example, progress 2 gives a count of 3: a saved start page of 5 falls
                    // back to page 0, while a start page of 2 is used.
                    if(pageAdapter.getCount() > startPage) {
                        // saved start page
                        activity.goToPage(startPage);
                    } else if(pageAdapter.getCount() > 0) {
                        // saved start page is out of range, start from the first one
                        activity.goToPage(0);
                    }
                } else {
                    // A null journal means the load produced none; its id is kept under the
                    // damaged-journal key before the activity closes.
                    activity.preferences.edit().putString(activity.getString(R.string.key_damaged_journal), JournalActivity.journalId).commit();
                    activity.finish();
                }

                break;

            default:
                break;
        }
    }
}

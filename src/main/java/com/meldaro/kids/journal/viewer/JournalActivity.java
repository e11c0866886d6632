/*
 * Hosts the journal viewer. onCreate reads preferences and intent extras, sets up the wake lock
 * and a delayed message that hides the system UI, then initViews inflates the layout and starts a
 * background JournalLoadTask. When loading ends, LoadCompleteRunnable posts message 2 to
 * LoadHandler, which builds the gallery and pager adapters and calls goToPage. The helper listener
 * classes read this activity's package-private fields (journal, viewPager, gallery, topPanel,
 * preferences, showAd), so those fields must be set before any listener runs. Per-journal start
 * page and progress are stored in the default SharedPreferences under keys built from journal.id.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.meldaro.kids.journal.BaseActivity;
import com.meldaro.kids.journal.ads.AdManager;
import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageTextAndSound;
import com.meldaro.kids.journal.entity.enums.Language;
import com.meldaro.kids.journal.sound.SoundEffects;
import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.viewer.page.animation.AnimationManager;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

import org.panel.Panel;

public class JournalActivity extends BaseActivity {
    private static final Language defaultLanguage = Language.RU;
    /**
     * Static, so it is shared by every instance. It is set from the journal_id extra in onCreate
     * and cleared in onDestroy so a later launch does not reuse it.
     */
    public static String journalId = null;

    protected Panel topPanel;
	protected Panel bottomPanel;
    private View selectedThumbnail;
    SharedPreferences preferences;

    Gallery gallery;
    Journal journal;
    private PowerManager.WakeLock wakeLock;
    BlockableViewPager viewPager;

    boolean showAd = false;
    private boolean showText = true;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; LoadHandler
     * handles messages 1 and 2.
     */
    private final Handler handler = new LoadHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				toggleTopPanel();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				toggleBottomPanel();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

    private void saveStartPage() {
        if(journal != null && viewPager != null) {
            preferences.edit().putInt(journal.id + "_start_page", viewPager.getCurrentItem()).commit();
        }
    }

    private void saveProgress() {
        if(journal != null) {
            preferences.edit().putInt(journal.id + "_progress", journal.getProgress()).commit();
        }
    }
	
	private void toggleBottomPanel() {
		if (bottomPanel != null) {
			bottomPanel.setOpen(!bottomPanel.isOpen(),
                    false);
		}
	}
	
	private void toggleTopPanel() {
		if(topPanel != null) {
			topPanel.setOpen(!topPanel.isOpen(),
                    false);
		}
	}

    /**
     * Highlight current page thumbnail and reset the last one
     */
    final void updateSelectedThumbnail() {
        // Call after the gallery selection has changed. The previous highlight is cleared to
        // transparent, and the newly selected view is remembered for the next call.
        if (selectedThumbnail != null) {
            selectedThumbnail.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        gallery.getSelectedView().setBackgroundColor(0xff0095b6);
        selectedThumbnail = gallery.getSelectedView();
    }

    /**
	 * Set content text for the current page, or hide text panel if no text is available
     *
     * @param currentPage page to play sound and set content text from
	 */
	void showPageContent(JournalPage currentPage) {
        AudioPlayer.stopPlayback();
        SoundEffects.stopAll();

        // Only the first entry in the default language is used; the method returns after it, so
        // any later entries in that language are ignored.
        for (PageTextAndSound pageText : currentPage.getTextAndSounds()) {
			if (pageText.lang != defaultLanguage) {
                continue;
            }

            TextView contentView = bottomPanel.findViewById(R.id.bottom_panel_content);
            String text = pageText.getText();

            // Text is shown only when it is non-blank and the show_text extra was not false;
            // otherwise the whole bottom panel is hidden.
            if (!StringUtils.isBlank(text) && showText) {
                contentView.setText(text);
	            contentView.scrollTo(0, 0);
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(pageText.sound)) {
                AudioPlayer.getInstance(this).playFile(pageText.sound);
            }
            return;
        }

        // Reached when no entry matches the default language, including a page with no entries at
        // all.
        bottomPanel.setVisibility(View.GONE);
	}

    void bindGalleryClicks(final BlockableViewPager pager, final Gallery gallery) {
        gallery.setOnItemClickListener(new GalleryItemClickListener(this, pager));
    }

    void bindPageListener(final BlockableViewPager pager, final Journal journal, final Gallery gallery, final JournalPagerAdapter pageAdapter) {
        pageAdapter.setListener(new AdapterPageListener(this, pager, journal, pageAdapter, gallery));
    }

    void goToPage(int startPage) {
        // the pager doesn't settle on the page it already shows, so that page's ON_OPEN
        // animations are started here
        if (viewPager.getCurrentItem() == startPage) {
            AnimationManager.refreshForPage(startPage + 1);
        }
        viewPager.setCurrentItem(startPage, true);
        gallery.setSelection(startPage, false);

        // Autoplay is set up before showPageContent, so looping and the completion action are in
        // place before the page's sound is played.
        if(isAutoplayEnabled()) {
            startAutoplay();
        }

        showPageContent(journal.getPageAtPosition(startPage));
    }

    private void initViews() {
        // Releases audio, sound effects and any previous adapter's page views before the layout is
        // replaced. On the first call viewPager is still null, so only the players are released.
        releaseResources();

        setContentView(R.layout.viewer);

        viewPager = findViewById(R.id.viewer_pager);
        topPanel = findViewById(R.id.topPanel);
        topPanel.setOnPanelListener(new PanelListener(this));
        bottomPanel = findViewById(R.id.bottomPanel);

        if(isTextEnabled()) {
            bottomPanel.setOpen(true,
                    false);
        }

        TextView bottomPanelContent = bottomPanel.findViewById(R.id.bottom_panel_content);
        bottomPanelContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        viewPager.setOnTouchListener(new TopPanelTouchListener(this));

        // Must come after the views are found, because the load result handler reads viewPager,
        // topPanel and bottomPanel.
        loadJournal();
    }

    final int getSavedProgress() {
        if(journal != null) {
            return preferences.getInt(journal.id + "_progress", 0);
        } else {
            return 0;
        }
    }

    final int getStartPage() {
        // The saved page is used only when start-over is off, FeatureFlags.isSimpleMode() is true
        // and a journal is loaded; otherwise reading starts at page 0.
        if(!isStartOver()
                && FeatureFlags.isSimpleMode()
                && journal != null) {
            return preferences.getInt(journal.id + "_start_page", 0);
        } else {
            return 0;
        }
    }

	private void startAutoplay() {
        // Turns looping on and registers AutoAdvanceRunnable, whose run moves the pager one page
        // ahead, as the player's completion action.
        ViewUtils.setViewPagerScroller(viewPager);
        AudioPlayer audioPlayer = AudioPlayer.getInstance(this);
        audioPlayer.setLooping(true);
        audioPlayer.setCompletionAction(new AutoAdvanceRunnable(this));
	}

    final boolean isAutoplayEnabled() {
        if(FeatureFlags.isSimpleMode()) {
            return false;
        }

        return preferences.getBoolean(getString(R.string.key_autoplay), true);
    }

    private boolean isStartOver() {
        return preferences.getBoolean(getString(R.string.key_start_over), false);
    }

    private boolean isTextEnabled() {
        return preferences.getBoolean(getString(R.string.key_text_enabled), true);
    }

    private boolean isTopPanelOpen() {
        return topPanel != null && topPanel.isOpen();
    }

    private boolean isWakeLockEnabled() {
        return preferences.getBoolean(getString(R.string.key_wake_lock), true);
    }

    private void releaseResources() {
        AudioPlayer.release();
        SoundEffects.release();

        if(viewPager != null) {
            JournalPagerAdapter adapter = (JournalPagerAdapter) viewPager.getAdapter();

            if(adapter != null) {
                adapter.releaseViews();
            }
        }
    }

    protected JournalPagerAdapter createPagerAdapter(Context context, Journal journal, BlockableViewPager pager) {
        return new JournalPagerAdapter(context, journal, pager);
    }

    protected void sendDelayedMessage(int messageType, int milliseconds) {
        // Any pending message of the same type is dropped first, so at most one of each type waits
        // in the queue; message 1 posted twice within a second fires once.
        handler.removeMessages(messageType);
        handler.sendEmptyMessageDelayed(messageType, milliseconds);
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    protected void loadJournal() {
        JournalLoadTask loadTask = new JournalLoadTask(this, journalId, new LoadCompleteRunnable(this));
        loadTask.execute();
    }

    protected String getJournalId() {
        // Always throws here. onCreate calls this only when no journal id arrived in the extras,
        // so without that extra the activity fails to start.
        throw new IllegalStateException("ProjectID is not provided with extras, key: journal_id");
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open top panel; only a later back press finishes the
        // activity.
        if(isTopPanelOpen()) {
            toggleTopPanel();
        } else {
            finish();
        }
    }

    @Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if(isWakeLockEnabled()) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // Created only when the wake-lock preference is on; it is acquired in onResume and
            // released in onPause.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        }

        // Hides the system UI one second after creation, through LoadHandler message 1.
        sendDelayedMessage(1, 1000);

        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			journalId = extras.getString("journal_id");
            showAd = extras.getBoolean("show_ad", false);
            showText = extras.getBoolean("show_text", true);
		}

        if(journalId == null) {
            journalId = getJournalId();
        }

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        releaseResources();
        journalId = null;

        if(showAd) {
            AdManager.showAdThenRun(this, null);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        if(isWakeLockEnabled() && wakeLock!= null) {
            wakeLock.release();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        if(isWakeLockEnabled() && wakeLock != null) {
            wakeLock.acquire();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // The current page is saved before playback stops, so a later launch can resume there when
        // getStartPage allows it.
        saveStartPage();

		AudioPlayer.stopPlayback();
        SoundEffects.stopAll();
	}

    public void advanceProgress() {
        // Applies only to quest journals whose last page is not yet unlocked. For example, with 10
        // pages, progress 3 and the pager on item 3, progress becomes 4, both adapters refresh so
        // the pager count grows to 5, and the new progress is saved.
        if(journal.quest == Boolean.TRUE
                && journal.getProgress() < journal.getNumberOfPages() - 1)
        {
            journal.setProgress(viewPager.getCurrentItem() + 1);
            viewPager.getAdapter().notifyDataSetChanged();
            ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
            saveProgress();
        }
    }
}

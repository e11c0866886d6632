package com.meldaro.kids.journal.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.meldaro.kids.journal.HostRun;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.viewer.page.PageView;
import com.meldaro.smeshariki.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Journal j001 of the content stand-in (a page of each type), installed and opened. */
@RunWith(RobolectricTestRunner.class)
// drawing and filling are checked by their pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the host does not turn the screen for the manifest's landscape viewer
@Config(qualifiers = "land")
public class ViewerTest {

    private JournalActivity viewer;
    private ActivityController<JournalActivity> controller;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        HostRun.installJournal("j001");
    }

    private static ActivityController<JournalActivity> launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalActivity.class).putExtra("journal_id", "j001");
        return Robolectric.buildActivity(JournalActivity.class, intent).setup();
    }

    private JournalActivity open(int progress) {
        prefs().edit().putInt("j001_progress", progress).commit();
        controller = launch();
        JournalActivity activity = controller.get();
        HostRun.waitFor("the journal", () -> activity.viewPager.getAdapter() != null);
        return activity;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The quest opened with the page at index unlocked and shown, autoplay off. */
    private PageView play(int index) {
        prefs().edit().putBoolean("key_autoplay", false).commit();
        viewer = open(index);
        viewer.goToPage(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (PageView) ((JournalPagerAdapter) viewer.viewPager.getAdapter()).getViewAt(index);
    }

    private void assertSolvedAndNextUnlocked(int index) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(index + 1, prefs().getInt("j001_progress", 0));
        assertEquals(index + 2, viewer.viewPager.getAdapter().getCount());
    }

    @Test
    public void aJournalOpensOnItsStartPageWithItsText() {
        viewer = open(0);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals("Line one", ((TextView) viewer.findViewById(R.id.bottom_panel_content)).getText().toString());
        assertTrue(viewer.bottomPanel.isShown());

        PageView cover = (PageView) ((JournalPagerAdapter) viewer.viewPager.getAdapter()).getViewAt(0);
        assertFalse("the tiled background's image, on an element too, is still drawable",
                ((BitmapDrawable) ((ImageView) cover.getChildAt(2)).getDrawable()).getBitmap().isRecycled());
        ImageView bird = (ImageView) cover.getChildAt(1);
        Drawable firstFrame = bird.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNotSame("the ON_OPEN animation runs on the first page", firstFrame, bird.getDrawable());
    }

    @Test
    public void anInfoElementTapSwapsItsImagePlaysItsSoundAndGoesToItsPage() {
        PageView cover = play(8);
        viewer.goToPage(0);
        shadowOf(Looper.getMainLooper()).idle();
        cover = (PageView) ((JournalPagerAdapter) viewer.viewPager.getAdapter()).getViewAt(0);
        ImageView sun = (ImageView) cover.getChildAt(0);
        Bitmap before = ((BitmapDrawable) sun.getDrawable()).getBitmap();
        File sound = new File(FileUtils.buildFilePath("temp.mp3", null));
        sound.delete();
        sun.performClick();
        assertNotSame(before, ((BitmapDrawable) sun.getDrawable()).getBitmap());
        assertTrue("the sound is taken from the journal's sounds", sound.exists());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void aThumbnailTapGoesToItsPage() {
        play(8);
        viewer.gallery.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(3, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void autoplayMovesOnWhenThePagesSoundEnds() {
        viewer = open(8);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(viewer.viewPager.getCurrentItem() >= 1);
    }

    @Test
    public void aJournalThatFailsToLoadIsMarkedDamagedAndCloses() throws Exception {
        Files.write(new File(FileUtils.buildFilePath("journal.xml", "j001")).toPath(), "<journal".getBytes());
        JournalActivity broken = launch().get();
        HostRun.waitFor("the close", broken::isFinishing);
        assertEquals("j001", prefs().getString("key_damaged_journal", null));

        HostRun.installBundledCatalog();
        Robolectric.buildActivity(StructuredCatalogActivity.class).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(broken.getString(R.string.error_slide_damaged), shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("key_damaged_journal"));
    }

    @Test
    public void selectAndActIsSolvedByEachPairOnceAndAMatchWithoutANewImageKeepsItsPicture() {
        PageView page = play(4);
        ImageView dog = (ImageView) page.getChildAt(3);
        Drawable dogPicture = dog.getDrawable();
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        page.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("a matched pair counts once", 4, prefs().getInt("j001_progress", 0));

        page.getChildAt(2).performClick();
        dog.performClick();
        assertSame(dogPicture, dog.getDrawable());
        assertSolvedAndNextUnlocked(4);
    }

    @Test
    public void showElementsIsSolvedByTheCorrectOnesAndUnlocksTheNextPage() {
        PageView page = play(5);
        page.getChildAt(0).performClick();
        page.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("one correct tap counts once", 5, prefs().getInt("j001_progress", 0));
        page.getChildAt(1).performClick();
        assertSolvedAndNextUnlocked(5);
    }

    @Test
    public void spotTheDifferenceMarksBothSidesAndIsSolvedWhenAllAreFound() {
        PageView page = play(8);
        int before = page.getChildCount();
        File phrase = new File(FileUtils.buildFilePath("temp.mp3", null));
        phrase.delete();
        page.getChildAt(1).performClick();
        assertEquals("a mark on each side", before + 2, page.getChildCount());
        page.getChildAt(0).performClick();
        assertEquals("a pair is marked once", before + 2, page.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue("the well-done phrase plays", phrase.exists());
        page.reset();
        assertEquals(before, page.getChildCount());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float centreX(View view) {
        return view.getLeft() + view.getWidth() / 2f;
    }

    private static float centreY(View view) {
        return view.getTop() + view.getHeight() / 2f;
    }

    @Test
    public void drawingOverEveryListedRegionWithAChosenColourSolvesThePage() {
        PageView page = play(1);
        View surface = page.getChildAt(0);
        View spotA = page.getChildAt(1);
        View spotB = page.getChildAt(2);
        page.getChildAt(3).performClick();
        touch(surface, MotionEvent.ACTION_DOWN, centreX(spotA), centreY(spotA));
        touch(surface, MotionEvent.ACTION_UP, centreX(spotA), centreY(spotA));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("one region is not enough", 1, prefs().getInt("j001_progress", 0));

        touch(surface, MotionEvent.ACTION_DOWN, centreX(spotA), centreY(spotA));
        touch(surface, MotionEvent.ACTION_MOVE, centreX(spotB), centreY(spotB));
        Bitmap drawn = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(drawn));
        assertEquals("the swatch's colour", Color.RED, drawn.getPixel((int) centreX(spotB), (int) centreY(spotB)) | 0xff000000);
        touch(surface, MotionEvent.ACTION_UP, centreX(spotB), centreY(spotB));
        assertSolvedAndNextUnlocked(1);
    }

    @Test
    public void aTapInsideTheShapeFillsItsArea() {
        PageView page = play(2);
        ImageView picture = (ImageView) page.getChildAt(0);
        touch(picture, MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, picture.getHeight() / 2f);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void connectingTheDotsInOrderSolvesThePage() {
        PageView page = play(3);
        View overlay = page.getChildAt(0);
        View[] dots = {page.getChildAt(1), page.getChildAt(2), page.getChildAt(3)};
        touch(overlay, MotionEvent.ACTION_DOWN, centreX(dots[0]), centreY(dots[0]));
        touch(overlay, MotionEvent.ACTION_MOVE, centreX(dots[2]), centreY(dots[2]));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("the last dot before the second counts nothing", 3, prefs().getInt("j001_progress", 0));
        touch(overlay, MotionEvent.ACTION_MOVE, centreX(dots[1]), centreY(dots[1]));
        touch(overlay, MotionEvent.ACTION_MOVE, centreX(dots[2]), centreY(dots[2]));
        touch(overlay, MotionEvent.ACTION_UP, centreX(dots[2]), centreY(dots[2]));
        assertSolvedAndNextUnlocked(3);
    }

    /** A touch at the centre of a view, given to the page in its own coordinates, raw on screen. */
    private static void touchOnScreen(View page, int action, View at) {
        int[] target = new int[2];
        at.getLocationOnScreen(target);
        int[] origin = new int[2];
        page.getLocationOnScreen(origin);
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                target[0] + at.getWidth() / 2f, target[1] + at.getHeight() / 2f, 0);
        event.offsetLocation(-origin[0], -origin[1]);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheElementOntoItsTargetSolvesThePage() {
        PageView page = play(6);
        View ball = page.getChildAt(0);
        View basket = page.getChildAt(1);
        // the host draws no animation frames, so the pager's smooth scroll to the page is done here
        viewer.viewPager.scrollTo(page.getLeft(), 0);
        touchOnScreen(page, MotionEvent.ACTION_DOWN, ball);
        touchOnScreen(page, MotionEvent.ACTION_MOVE, basket);
        touchOnScreen(page, MotionEvent.ACTION_MOVE, basket);
        touchOnScreen(page, MotionEvent.ACTION_UP, basket);
        assertSolvedAndNextUnlocked(6);
    }

    private static Bitmap reveal(View card) {
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return ((BitmapDrawable) ((ImageView) card).getDrawable()).getBitmap();
    }

    @Test
    public void findingEveryPairSolvesThePage() {
        PageView page = play(7);
        View[] cards = {page.getChildAt(0), page.getChildAt(1), page.getChildAt(2), page.getChildAt(3)};
        Bitmap back = ((BitmapDrawable) ((ImageView) cards[0]).getDrawable()).getBitmap();
        Bitmap first = reveal(cards[0]);
        Bitmap second = reveal(cards[1]);
        assertNotSame("a turned card shows its face", back, first);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        if (first == second) {
            reveal(cards[2]);
            reveal(cards[3]);
        } else {
            assertSame("a mismatch turns back", back, ((BitmapDrawable) ((ImageView) cards[0]).getDrawable()).getBitmap());
            Bitmap third = reveal(cards[2]);
            reveal(third == first ? cards[0] : cards[1]);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            reveal(third == first ? cards[1] : cards[0]);
            reveal(cards[3]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertSolvedAndNextUnlocked(7);
    }

    @Test
    public void withoutACardBackEveryPictureIsACard() throws Exception {
        File xml = new File(FileUtils.buildFilePath("journal.xml", "j001"));
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()))
                .replaceAll("<entry><string>findAPair_CARD_BACK</string>.*?</entry>", "").getBytes());
        PageView page = play(7);
        assertEquals(4, page.getChildCount());
        assertNotNull("a turned card shows its picture", reveal(page.getChildAt(0)));
    }

    @Test
    public void thumbnailsDimLockedPagesAndThePageShownIsKeptOnStop() {
        prefs().edit().putBoolean("key_autoplay", false).commit();
        viewer = open(2);
        ImageView reached = viewer.gallery.getAdapter().getView(2, null, viewer.gallery).findViewById(R.id.preview_image);
        ImageView locked = viewer.gallery.getAdapter().getView(3, null, viewer.gallery).findViewById(R.id.preview_image);
        assertEquals(255, reached.getImageAlpha());
        assertEquals(50, locked.getImageAlpha());

        viewer.gallery.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        assertEquals(2, prefs().getInt("j001_start_page", 0));
    }

    @Test
    public void theTextSwitchOfTheSettingsDecidesWhetherTheTextPanelOpens() {
        assertTrue(open(0).bottomPanel.isOpen());
        prefs().edit().putBoolean("key_text_enabled", false).commit();
        assertFalse(open(0).bottomPanel.isOpen());
    }

    private void swipeLeft() {
        View pager = viewer.viewPager;
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.6f, pager.getWidth() * 0.3f, pager.getWidth() * 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, xs[i], y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void aSwipeTurnsThePageUnlessTheJournalForbidsSwipes() throws Exception {
        prefs().edit().putBoolean("key_autoplay", false).commit();
        viewer = open(8);
        swipeLeft();
        assertEquals(1, viewer.viewPager.getCurrentItem());

        File xml = new File(FileUtils.buildFilePath("journal.xml", "j001"));
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath())).replace("quest=\"true\"", "quest=\"true\" noSwipe=\"true\"").getBytes());
        viewer = open(8);
        swipeLeft();
        assertEquals(0, viewer.viewPager.getCurrentItem());
    }
}

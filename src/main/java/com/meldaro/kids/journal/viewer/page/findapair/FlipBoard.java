/*
 * Deals a shuffled grid of face-down picture cards in which every picture appears exactly twice,
 * and re-deals on reset. The grid size and cell padding come from page properties, and one
 * element, chosen by its 1-based number in the card-back property, supplies the shared back image
 * instead of being dealt. Each card view gets its own FlipCard listener, but all of them share
 * FlipCard's static turn state, which is cleared before every deal. Face bitmaps are cached per
 * path in a map that onPageReady creates, so getBitmap relies on that having run first.
 */
package com.meldaro.kids.journal.viewer.page.findapair;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meldaro.kids.journal.entity.ElementClickAction;
import com.meldaro.kids.journal.entity.JournalPage;
import com.meldaro.kids.journal.entity.PageElement;
import com.meldaro.kids.journal.entity.Property;
import com.meldaro.kids.journal.util.DisplayUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.kids.journal.viewer.BlockableViewPager;
import com.meldaro.kids.journal.viewer.page.PageLayout;
import com.meldaro.kids.journal.viewer.page.PageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipBoard extends PageView {

    /**
     * Path-to-bitmap cache, so the two cards of a pair, and later re-deals, reuse one loaded
     * bitmap instead of decoding the image again.
     */
    private Map<String, Bitmap> cardBitmaps;

    /**
     * Describes one dealt card. Both cards of a pair share the same index, and the flip result
     * check compares only this index to decide whether two face-up cards match.
     */
    public static class CardInfo {
        public int index;
        public Bitmap front;
        public Bitmap back;
        public String sound;

        CardInfo(int index, Bitmap front, Bitmap back, String sound) {
            this.index = index;
            this.front = front;
            this.back = back;
            this.sound = sound;
        }
    }

    public FlipBoard(Context context, JournalPage page, BlockableViewPager pager,
                     int canvasWidth, int canvasHeight) {
        super(context, page, pager, canvasWidth, canvasHeight);
    }

    /**
     * Prefers a non-blank click-action sound, falls back to the sound of the first text-and-sound
     * entry, and returns null when the element has neither.
     */
    private String getSoundFor(PageElement element) {
        ElementClickAction clickAction = element.clickAction;
        if (clickAction != null && StringUtils.isNotBlank(clickAction.sound))
            return element.clickAction.sound;
        if (element.getTextAndSounds().isEmpty())
            return null;
        return element.getTextAndSounds().get(0).sound;
    }

    @Override
    protected void addElements(List<PageElement> cards) {
        dealCards(cards);
    }

    /**
     * A blank path yields null without touching the cache. A failed load is not cached either, so
     * the next request for that path tries to load it again.
     */
    public Bitmap getBitmap(String path) {
        if (StringUtils.isBlank(path))
            return null;
        if (cardBitmaps.containsKey(path))
            return cardBitmaps.get(path);
        Bitmap bitmap = loadBitmap(path);
        if (bitmap != null) {
            cardBitmaps.put(path, bitmap);
        }
        return bitmap;
    }

    @Override
    public void reset() {
        super.reset();
        dealCards(page.getElements());
    }

    protected void dealCards(List<PageElement> elements) {
        FlipCard.resetState();

        removeAllViews();

        // Stays -1 if the property is missing or not a number. Any failure here is only printed
        // and dealing goes on, with backBitmap keeping whatever it held before, which is null on
        // the first deal.
        int cardBack = -1;
        try {
            Object findAPairCardBack = page.getProperty(Property.FindAPair.CARD_BACK);
            cardBack = Integer.parseInt(findAPairCardBack.toString());
            PageElement cardBackElement = elements.get(cardBack - 1);
            backBitmap = loadBitmap(cardBackElement.image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int xNumber = Integer.valueOf(page.getProperty(Property.FindAPair.X_NUMBER).toString());
        int yNumber = Integer.valueOf(page.getProperty(Property.FindAPair.Y_NUMBER).toString());
        float padding = Float.valueOf(page.getProperty(Property.FindAPair.PADDING).toString());

        DisplayUtils.ScaleOffset scaleOffset = DisplayUtils.calculateScaleOffset(pageWidth,
                pageHeight, xNumber, yNumber);

        List<CardInfo> cards = new ArrayList<>();
        // Playing cards come from all the page elements, and the card-back element is then removed
        // from this copy by equality.
        List<PageElement> listElements = new ArrayList<>(page.getElements());

        // the card back element is not a playing card; without one, every element is
        if (cardBack > 0) {
            listElements.remove(elements.get(cardBack - 1));
        }

        Collections.shuffle(listElements);
        // Half the cell count gives the number of pairs. A 4 by 3 grid has 12 cells, so the first
        // 6 shuffled elements each yield two CardInfo with index i, giving 12 cards. The page must
        // supply at least that many playing elements.
        for (int i = 0, len = xNumber * yNumber / 2; i < len; i++) {
            PageElement pageElement = listElements.get(i);

            String sound = getSoundFor(pageElement);
            cards.add(new CardInfo(i, getBitmap(pageElement.image), backBitmap, sound));
            cards.add(new CardInfo(i, getBitmap(pageElement.image), backBitmap, sound));
        }
        // The second shuffle scatters the two copies of each picture. Without it, pairs would sit
        // next to each other in row-major order.
        Collections.shuffle(cards);

        int cardIndex = 0;
        for (int row = 0; row < yNumber; row++) {
            for (int column = 0; column < xNumber; column++) {

                // Each cell is a scale-sized square offset by the grid origin, inset by padding
                // times the page scale on each side. With scale 200, padding 10 and widthScale
                // 1.5, a card starts 15 into its cell and is 200 - 30 = 170 wide.
                int leftMargin = Math.round(
                        scaleOffset.offsetX + column * scaleOffset.scale + widthScale * padding);
                int topMargin = Math.round(
                        scaleOffset.offsetY + row * scaleOffset.scale + heightScale * padding);
                int width = Math.round(scaleOffset.scale - 2 * padding * widthScale);
                int height = Math.round(scaleOffset.scale - 2 * padding * heightScale);

                PageLayout.PageLayoutParams params = new PageLayout.PageLayoutParams(width, height, leftMargin, topMargin);
                ImageView card = new ImageView(context);
                card.setImageBitmap(backBitmap);
                card.setLayoutParams(params);
                // Every listener gets the pair count, so any card that completes the last match
                // can detect that the board is finished.
                card.setOnClickListener(new FlipCard(this, card, cards.get(cardIndex), xNumber * yNumber / 2));
                addView(card);
                cardIndex++;
            }
        }
    }

    /**
     * Shared back image for every card of the current deal. It is set only when the card-back
     * lookup succeeds.
     */
    private Bitmap backBitmap;

    @Override
    public boolean isAnimating() {
        return true;
    }

    @Override
    protected void onPageReady() {
        // A new map is created each time the page becomes ready, so bitmaps cached earlier are
        // dropped.
        cardBitmaps = new HashMap<>();
    }

}

/*
 * Runnable that holds one FlipCard and, when run, reaches that card's board through it.
 */
package com.meldaro.kids.journal.viewer.page.findapair;

/**
 * Posted only once every pair is matched, to run the board's start().
 */
class BoardCompletedTask implements Runnable {

    final FlipCard card;

    BoardCompletedTask(FlipCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        card.board.start();
    }

}

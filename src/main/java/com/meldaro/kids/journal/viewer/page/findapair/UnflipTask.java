package com.meldaro.kids.journal.viewer.page.findapair;

/**
 * Posted only once every pair is matched, to run the board's start().
 */
class UnflipTask implements Runnable {

    final FlipCard card;

    UnflipTask(FlipCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        card.board.start();
    }

}

package com.meldaro.kids.journal.viewer.page.findapair;

// The first card of a turn is remembered; the second one is compared with it.
class FlipResultTask implements Runnable {

    final FlipCard card;

    FlipResultTask(FlipCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        // A non-null firstCard means this card is the second of the turn.
        if (FlipCard.firstCard != null) {
            // Both copies of a picture share one index, so equal indices mean a pair.
            boolean isPair = FlipCard.firstCard.info.index == card.info.index;
            if (isPair) {
                card.onMatched();
            } else {
                card.onMismatch();
            }

            // Cleared only after onMatched or onMismatch, because both read firstCard to reach
            // the first card.
            FlipCard.firstCard = null;
        } else {
            FlipCard.firstCard = card;
        }
    }

}

/*
 * Picks hintCount distinct tile indices at random into the shared sequence. It then resets the
 * pick counters, starts the flash animation through flashRunnable and logs the start.
 */
package com.ixronix.alarmclocklib;

class ShuffleCardsRunnable implements Runnable {
    final ChallengeView deck;

    ShuffleCardsRunnable(ChallengeView deck) {
        this.deck = deck;
    }

    @Override
    public void run() {
        // random selection of cards to flip
        deck.sequence = new int[deck.hintCount];
        // Slots are prefilled with -1, so slots not yet drawn cannot match a real tile index such
        // as 0 during the duplicate check.
        for (int i = 0; i < deck.sequence.length; i++) {
            deck.sequence[i] = -1;
        }
        for (int i = 0; i < deck.sequence.length; i++) {
            boolean unique = false;
            do {
                // Indices range over the whole grid, so a 3 by 4 grid gives 0 to 11. Redraws
                // repeat until a value is unique, so hintCount must not exceed cols * rows.
                deck.sequence[i] = (int) (Math.random() * (deck.cols * deck.rows));
                // ensure no duplicates
                unique = true;
                for (int j = 0; j < deck.sequence.length; j++) {
                    if (deck.sequence[i] == deck.sequence[j] && i != j) {
                        unique = false;
                    }
                }
            } while (!unique);
        }
        // The cards are shown from the start of the sequence, with no second pick yet.
        deck.firstPick = 0;
        deck.secondPick = -1;
        deck.flashRunnable.run();
        PersistentLog.log("sequence show cards");
    }
}

package com.callavex.guitar.ui.widgets;

/**
 * Updates the balance using the UI thread to increase the number of credits shown by the view.
 */
class CoinsBalanceUpdater implements Runnable {

    /**
     * Parent view reference.
     */
    final CoinsView coinsView;

    /**
     * @param coinsView view to update
     */
    CoinsBalanceUpdater(CoinsView coinsView) {
        this.coinsView = coinsView;
    }

    @Override
    public void run() {
        // Example: 750 ms into the 1500 ms run, with previous 100 and delta 40, this shows 120.
        // The task reposts itself until 100%, then stores the final balance.
        float timePassed = System.currentTimeMillis()
                - coinsView.animationStartTime;
        // animation lasts 1500 ms
        float timePercent = timePassed / 1500.0F;
        if (timePercent > 1) {
            timePercent = 1;
        }
        final long incrementalBalance = coinsView.previousBalance
                + (int) (coinsView.balanceDelta * timePercent);
        coinsView.showBalance(incrementalBalance);
        if (timePercent != 1) {
            coinsView.post(coinsView.balanceUpdater);
        } else {
            coinsView.mCurrentBalance = incrementalBalance;
        }
    }
}

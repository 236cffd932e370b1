/*
 * Runnable wrapper that, when run, asks the given purchase fragment to open its offer wall.
 */
package com.callavex.guitar.ui.fragments;

/**
 * Runnable to open offerWall
 */
class PurchaseFragmentRunnable implements Runnable {

    final PurchaseFragment purchaseFragment;

    PurchaseFragmentRunnable(PurchaseFragment purchaseFragment) {
        this.purchaseFragment = purchaseFragment;

    }

    @Override
    public void run() {
        purchaseFragment.openOfferWall();
    }
}

/*
 * Runnable that calls showProgressAndLoad on its DetailsActivity on whichever thread runs it.
 */
package com.brirolor.focus.activities;

class DetailsRefreshRunnable implements Runnable {
    final DetailsActivity activity;

    DetailsRefreshRunnable(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgressAndLoad();
    }
}

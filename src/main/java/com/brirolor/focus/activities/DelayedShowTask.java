/*
 * Scheduled by showAfterDelay. When it fires off the UI thread, it posts a ShowPageTask that
 * reveals the client's page.
 */
package com.brirolor.focus.activities;

class DelayedShowTask implements Runnable {
    final DetailsWebViewClient client;
    final String message;

    DelayedShowTask(DetailsWebViewClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        client.activity.runOnUiThread(new ShowPageTask(this));
    }
}

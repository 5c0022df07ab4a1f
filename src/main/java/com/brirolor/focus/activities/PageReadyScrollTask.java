/*
 * Scrolls the page to client.scrollOffset through injected script that uses the page's jQuery. A
 * body too short for the offset is first stretched, so an 800 px viewport with offset 1500 needs a
 * 2300 px body. After 50 ms the script reports the offset back through HTMLOUT.pageReadyClient.
 */
package com.brirolor.focus.activities;

class PageReadyScrollTask implements Runnable {
    final DetailsWebViewClient client;

    PageReadyScrollTask(DetailsWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        String url = "javascript:(function(offset){" +
                "var clientHeight = window.innerHeight; " +
                "var bodyHeight = $('body').height(); " +
                "if (bodyHeight < clientHeight + offset) {$('body').height(clientHeight + offset);} " +
                "window.scrollTo(0, offset);" +
                "setTimeout(function(){window.HTMLOUT.pageReadyClient(offset);}, 50);" +
                "})(" + client.scrollOffset + ");";
        client.webView.loadUrl(url);
    }
}

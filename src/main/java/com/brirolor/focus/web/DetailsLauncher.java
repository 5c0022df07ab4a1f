/*
 * Default handler for site pages: it opens the URL in DetailsActivity. NEW_TASK is set because the
 * context need not be an activity.
 */
package com.brirolor.focus.web;

import android.content.Context;
import android.content.Intent;

import com.brirolor.focus.activities.DetailsActivity;

final class DetailsLauncher implements UrlHandler {

    @Override
    public void open(String url, Context ctx, String searchString) {
        Intent intent = new Intent(ctx, DetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (searchString == null) {
            searchString = UrlRouter.getSearchQuery(url);
        }

        intent.putExtra("url", url);
        intent.putExtra("searchString", searchString);
        ctx.startActivity(intent);
    }
}

/*
 * Decides where a URL goes. The exact site root restarts the main screen. On the site's host,
 * "/login" starts login, PDF or "finan" pages are downloaded as PDF, and other pages go to the
 * given handler. URLs on other hosts open in an outside app when one exists. The return value
 * tells the caller whether the router took the URL over.
 */
package com.brirolor.focus.web;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirolor.focus.R;
import com.brirolor.focus.activities.MainActivity;
import com.brirolor.focus.session.SessionManager;
import com.brirolor.focus.utils.FileDownloadTask;

import org.apache.commons.io.FilenameUtils;

public class UrlRouter {

    public static void routeUrl(String url, Context ctx, String searchString, ProgressDialog progress) {
        // The result is dropped, and site pages open through a DetailsLauncher.
        routeUrlWithHandler(url, ctx, searchString, progress, new DetailsLauncher());
    }

    // Returns false only when the URL is left to the given handler.
    public static boolean routeUrlWithHandler(String url, Context ctx, String searchString, ProgressDialog progress, UrlHandler urlHandler) {
        boolean shouldOverrideUrl = true;

        if (url != null) {
            if (url.equals("https://app.example/")) {
                openMainActivity(ctx);
            } else if (isFocusHost(url)) {
                if (isLoginPath(url)) {
                    SessionManager.getInstance().startLogin(ctx);
                } else if (isFinancePage(url)) {
                    openPdf(url, ctx, progress);
                } else {
                    urlHandler.open(url, ctx, searchString);
                    shouldOverrideUrl = false;
                }
            } else {
                // Any other host opens in an outside app, if one can. NEW_TASK is required because
                // ctx need not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can view the URL it is only logged, and the method still reports
                    // it as taken over.
                    e.printStackTrace();
                }
            }
        }

        return shouldOverrideUrl;
    }

    public static boolean isFocusHost(String url) {
        return "app.example".equals(Uri.parse(url).getHost());
    }

    public static boolean isLoginPath(String url) {
        // The path must equal "/login" exactly, so "/login/" does not match.
        return Uri.parse(url).getPath().equals("/login");
    }

    public static boolean isSearchUrl(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        return last != null && last.equals("search");
    }

    public static String getSearchQuery(String url) {
        return !isSearchUrl(url) ? null : Uri.parse(url).getQueryParameter("query");
    }

    public static Boolean isFinancePage(String url) {
        // The extension is taken from the whole URL and compared in lower case, so
        // ".../report.PDF" counts as a PDF.
        if (FilenameUtils.getExtension(url).toLowerCase().equals("pdf"))
            return true;

        // "/finan/2020" splits into "", "finan" and "2020", so parts[1] is the first path segment.
        String[] parts = Uri.parse(url).getPath().split("/");
        return parts.length > 1 && "finan".equals(parts[1]);
    }

    public static void openPdf(String url, Context ctx, ProgressDialog progress) {
        String contentType = "application/pdf";
        String progressMessage = ctx.getResources().getString(R.string.pdf_loading);
        String chooserTitle = ctx.getResources().getString(R.string.pdf_choose_app);
        FileDownloadTask fileDownloadTask = new FileDownloadTask(contentType, ctx, progress, progressMessage, chooserTitle);
        // The task starts before the cancel listener is attached, and without a dialog the
        // download cannot be cancelled from here.
        fileDownloadTask.execute(url);

        if (progress != null) {
            progress.setOnCancelListener(new CancelTaskListener(fileDownloadTask));
        }
    }

    public static void openMainActivity(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity through onNewIntent and finishes
        // the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }
}

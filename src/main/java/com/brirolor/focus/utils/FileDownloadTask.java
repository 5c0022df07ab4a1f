/*
 * Downloads one URL to a folder on external storage in the background, then offers to open the
 * saved file through a chooser of apps that handle the given MIME type. onPreExecute takes a
 * partial wake lock and shows the optional progress dialog. doInBackground fetches the file with
 * the device headers and cookie and publishes percent progress. onPostExecute or onCancelled then
 * releases the lock and dismisses the dialog. The downloadedFile field carries the saved path from
 * the background step to onPostExecute and stays null when the download fails, so nothing is
 * opened then.
 */
package com.brirolor.focus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.brirolor.focus.FocusApplication;
import com.brirolor.focus.R;
import com.brirolor.focus.activities.BaseActivity;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class FileDownloadTask extends AsyncTask<String, Integer, Void> {

    private final Context context;
    private final ProgressDialog progressDialog;
    private PowerManager.WakeLock wakeLock;
    private final String mimeType;
    private final String progressMessage;
    private final String appName = "Focus";
    private final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Files land in <external storage>/Focus/, the same folder downloadFile creates before
     * writing.
     */
    private final String downloadDir = storageRoot + "/" + appName + "/";
    private final String chooserTitle;
    /**
     * Set only by doInBackground after a full download, and read on the UI thread in
     * onPostExecute.
     */
    private String downloadedFile;

    public FileDownloadTask(String mimeType, Context context, ProgressDialog progressDialog,
                            String progressMessage, String chooserTitle) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.mimeType = mimeType;
        this.progressMessage = progressMessage;
        this.chooserTitle = chooserTitle;
    }

    /**
     * Returns the absolute path of the written file. Throws IOException on a non-200 response or
     * any I/O error, with streams and connection cleaned up in the finally block.
     */
    private String downloadFile(String fileURL) throws IOException {
        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(fileURL);
            connection = (HttpURLConnection) url.openConnection();
            applyRequestHeaders(connection);
            addCookieHeader(connection);
            connection.connect();
            // Any code other than 200 aborts before anything is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("ResponseCode=" + connection.getResponseCode());
            // getContentLength returns -1 when the server sends no length. Progress is then never
            // published, and the dialog keeps whatever state it had.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            File file = new File(storageRoot, appName);
            if (!file.exists()) file.mkdirs();
            // The file name is the last segment of the decoded URL, so ".../docs/My%20Report.pdf"
            // is saved as "My Report.pdf" in downloadDir.
            String fileName = URLDecoder.decode(fileURL, "UTF-8");
            fileName = downloadDir + FilenameUtils.getName(fileName);
            output = new FileOutputStream(fileName);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                if (fileLength != -1)
                    publishProgress((int)(total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return fileName;
        } finally {
            // Close failures are ignored so the disconnect still runs and the method's own result
            // or exception is what propagates.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Sends the WebView cookie stored under the same key that HttpUtils.saveCookies writes to, so
     * downloads carry the same cookies as the app's other requests.
     */
    private void addCookieHeader(HttpURLConnection connection) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie("app.example/");
        connection.setRequestProperty("Cookie", cookie);
    }

    /**
     * Wraps an ACTION_VIEW intent for the file URI and MIME type in a chooser.
     * FLAG_ACTIVITY_NEW_TASK is added only when context is not an Activity, because starting an
     * activity from a non-Activity context requires it.
     */
    private void openFile(String fileName) {
        try {
            Intent target = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(fileName));
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            target.setDataAndType(uri, mimeType);
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent intent = Intent.createChooser(target, chooserTitle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Resources resources = context.getResources();
            String text = resources.getString(R.string.cant_open_pdf);
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void applyRequestHeaders(HttpURLConnection connection) {
        Map<String, String> headers = DeviceInfo.getRequestHeaders(context);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Only the first parameter is used, so execute must be given at least one URL.
        String url = params[0];
        try {
            downloadedFile = downloadFile(url);
        } catch (IOException e) {
            FocusApplication app = (FocusApplication)context.getApplicationContext();
            BaseActivity activity = (BaseActivity)app.getCurrentActivity();
            if (activity != null) activity.showNoInternetToast();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with the class name and released in onPostExecute or onCancelled, so
        // it is held for the whole download.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        if (progressDialog != null) {
            progressDialog.setMessage(progressMessage);
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            // Switches the dialog to a determinate 0–100 scale on each progress value.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        wakeLock.release();
        if (progressDialog != null)
            progressDialog.dismiss();
        // Opened here, on the UI thread, where the cant_open_pdf toast can show.
        if (downloadedFile != null)
            openFile(downloadedFile);
    }

    @Override
    protected void onCancelled() {
        wakeLock.release();
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}

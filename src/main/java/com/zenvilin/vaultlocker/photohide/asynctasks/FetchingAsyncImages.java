package com.zenvilin.vaultlocker.photohide.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a vault screen's file listing off the UI thread: every step is handed to the delegate,
 * which must be set before execute().
 */
public class FetchingAsyncImages extends AsyncTask<Void, Integer, String> {
    public AsyncTaskResponse delegate;

    public FetchingAsyncImages(Context context) {
    }

    @Override
    protected void onPreExecute() {
        delegate.processStarted();
    }

    @Override
    protected String doInBackground(Void... voids) {
        delegate.processOnGoing();
        return "done";
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }
}

package com.zenvilin.vaultlocker.photohide.asynctasks;

/**
 * Steps of a FetchingAsyncImages run. processStarted, progressUpdate and processFinish run on the
 * UI thread; processOnGoing runs on the background thread.
 */
public interface AsyncTaskResponse {
    void processFinish(String output);

    void processStarted();

    void processOnGoing();

    void progressUpdate(int value);
}

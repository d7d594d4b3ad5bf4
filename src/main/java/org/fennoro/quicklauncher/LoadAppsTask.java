/*
 * Loads installed apps in the background for one filter mode, then puts the result into the
 * activity's grid. Per AsyncTask, onPreExecute shows the loading bar on the UI thread,
 * doInBackground builds and fills a new ImageAdapter on a worker thread, and onPostExecute hides
 * the bar and attaches the adapter unless the task was cancelled.
 */
package org.fennoro.quicklauncher;

import android.os.AsyncTask;
import android.view.View;

final class LoadAppsTask extends AsyncTask {
    final SelectAppActivity activity; 
    private int mode;

    public LoadAppsTask(SelectAppActivity activity, int mode) {
        super();
        this.activity = activity;
        this.mode = mode;
    }
    
    /**
     * Re-enables selection on whichever adapter the activity holds now, then interrupts the task
     * if it is running.
     */
    public final void cancelLoad() {
        if(activity.adapter != null) {
            activity.adapter.selectionEnabled = true;
        }
        cancel(true);
    }
    
    @Override
    protected final Object doInBackground(Object... arg0) {
        // The activity field is replaced before loading finishes, so cancelLoad during a load acts
        // on this half-filled adapter.
        activity.adapter = new SelectAppActivity.ImageAdapter(activity, mode);
        activity.adapter.loadInstalledApps();
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.loadingBar.setVisibility(View.GONE);
        if (!isCancelled()) {
            activity.gridView.setAdapter(activity.adapter);
        }
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.loadingBar.setVisibility(View.VISIBLE);
    }
}

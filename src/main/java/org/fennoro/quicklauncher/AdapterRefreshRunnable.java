/*
 * Wraps a notifyDataSetChanged call on one image adapter in a Runnable, so the refresh can be
 * handed to anything that takes a Runnable.
 */
package org.fennoro.quicklauncher;

final class AdapterRefreshRunnable implements Runnable {
    final SelectAppActivity.ImageAdapter adapter;
    
    AdapterRefreshRunnable(SelectAppActivity.ImageAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}

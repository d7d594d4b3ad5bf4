/*
 * Two static UI helpers: one opens a store page for a package, the other shows a simple alert with
 * a single OK button.
 */
package org.fennoro.quicklauncher.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class AppStoreLauncher {
    public static void openMarket(Context ctx, String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            ctx.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The OK button only dismisses the dialog.
     */
    public static void showDialog(Context ctx, String title, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(android.R.string.ok,
                new DismissClickListener())
        .create();
        dialog.show();
    }
}

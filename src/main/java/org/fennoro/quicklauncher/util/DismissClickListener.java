/*
 * Dialog button listener that simply dismisses its dialog, whichever button was pressed.
 */
package org.fennoro.quicklauncher.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}

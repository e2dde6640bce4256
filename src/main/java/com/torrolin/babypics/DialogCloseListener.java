/*
 * Dialog button listener whose click handler deliberately takes no action.
 */
package com.torrolin.babypics;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

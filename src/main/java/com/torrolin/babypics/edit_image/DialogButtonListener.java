/*
 * Dialog click listener whose onClick has an empty body, so any button press does nothing.
 */
package com.torrolin.babypics.edit_image;

import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener{

	public void onClick(DialogInterface dialog, int which) {
	}

}

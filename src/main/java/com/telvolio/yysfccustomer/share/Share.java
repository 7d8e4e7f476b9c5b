/*
 * Building the object at once opens the system share chooser for plain text holding share_details,
 * with the app name as the chooser's title. The object keeps no state.
 */
package com.telvolio.yysfccustomer.share;

import android.content.Context;
import android.content.Intent;

import com.telvolio.yysfccustomer.R;

/**
 * 分享
 */
public class Share {

	public Share(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_details));
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
	}
}

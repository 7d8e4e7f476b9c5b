/*
 * Shows an about screen whose title-bar back area closes the activity and whose phone entry starts
 * a call to a fixed number. Both clicks go through the single onClick switch, wired once in
 * initView.
 */
package com.telvolio.yysfccustomer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.base.TitleView;

public class AboutActivity extends Activity implements View.OnClickListener {
	LinearLayout mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_view);
		initView();
	}

	private void initView() {
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitleText("关于");
		title.setTitleLeftText("返回");
		title.setTitleLeftImg(R.drawable.title_back);
		mine = (LinearLayout) findViewById(R.id.title_left_ll);
		mine.setOnClickListener(this);
		findViewById(R.id.dianhua).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_ll:
			finish();
			break;
		case R.id.dianhua:
			// ACTION_CALL places the call directly instead of opening the dialer, and the number
			// is joined as an int, so the URI is "tel:" followed by its decimal digits.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + 55501234));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

/*
 * Title bar view that inflates activity_title into itself and sets the centre text, the left label
 * and the left icon. Each setter looks up the inflated child by id on every call.
 */
package com.telvolio.yysfccustomer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.yysfccustomer.R;

/**
 * 标题栏
 */
public class TitleView extends FrameLayout {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as the root attaches the layout's children to the frame, which
		// lets the setters find them by id.
		LayoutInflater.from(context).inflate(R.layout.activity_title, this);
	}

	public void setTitleText(String text) {
		((TextView) findViewById(R.id.title_text)).setText(text);
	}

	public void setTitleLeftText(String text) {
		((TextView) findViewById(R.id.title_left_tv)).setText(text);
	}

	public void setTitleLeftImg(int resId) {
		((ImageView) findViewById(R.id.title_back)).setImageResource(resId);
	}
}

/*
 * Shows a popup form for destination, phone and name, pre-filled from the constructor arguments.
 * Confirm checks the fields in order: address, then phone (non-empty, then CheckUtil.isMobileNO),
 * then name, and toasts the first problem. On success it passes the values to the taxiCall
 * registered through getTCall and dismisses. getTCall must be called before the user can confirm,
 * because Tc is used without a check.
 */
package com.telvolio.yysfccustomer.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.util.CheckUtil;
import com.telvolio.yysfccustomer.util.Util;

public class TaxiPopWindow extends PopupWindow {

	private EditText location;
	private EditText phone;
	private EditText name;
	private TextView sure;
	private TextView back;
	private Context context;
	private taxiCall Tc;
	private String addr;
	private String number;
	private String _name;

	/**
	 * Sets up no content or fields; only the four-argument constructor builds the form.
	 */
	public TaxiPopWindow(Context context) {
		super(context);
	}

	public TaxiPopWindow(Context context, String addr, String phone, String name) {
		this.context = context;
		this.addr = addr;
		this.number = phone;
		this._name = name;
		int mScreenWidth = Util.getDisplay(context)[0];
		// Width is 80% of the screen width, e.g. 1080 px gives 864 px; height follows the content.
		setWidth((int) (mScreenWidth * 0.8f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setFocusable(true);// 设置为可聚焦
		setTouchable(true);
		// Focusable so the EditTexts receive input; outside touches do not dismiss the form.
		setOutsideTouchable(false);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.taxi_popwindow_view, null));
		initView();
	}

	private void initView() {
		location = (EditText) getContentView().findViewById(R.id.from_location);
		phone = (EditText) getContentView().findViewById(R.id.phone);
		name = (EditText) getContentView().findViewById(R.id.name);
		sure = (TextView) getContentView().findViewById(R.id.sure);
		back = (TextView) getContentView().findViewById(R.id.back);

		location.setText(addr);
		phone.setText(number);
		name.setText(_name);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are trimmed first, so input of only spaces counts as empty.
				addr = location.getText().toString().trim();
				number = phone.getText().toString().trim();
				_name = name.getText().toString().trim();
				if (addr != null && !addr.equals("")) {
					if (number != null && !number.equals("")) {
						if (!CheckUtil.isMobileNO(number)) {
							Util.showToast(context, "请输入正确的手机号");
						} else {
							if (_name != null && !_name.equals("")) {
								// The interface takes address, name, phone in that order, which
								// differs from the constructor's address, phone, name.
								Tc.taxiInfor(addr, _name, number);
								dismiss();
							} else {
								Util.showToast(context, "请输入您的姓名");
							}
						}
					} else {
						Util.showToast(context, "请输入您的联系电话");
					}

				} else {
					Util.showToast(context, "请输入您要去的地点");
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void getTCall(taxiCall l) {
		this.Tc = l;
	}

	public interface taxiCall {
		void taxiInfor(String address, String name, String phone);
	}

}

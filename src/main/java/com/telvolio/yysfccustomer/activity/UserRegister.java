/*
 * One screen serving two modes, picked by the "isLogin" intent extra: 0 registers a new account, 1
 * edits the signed-in member's profile. initView sets the title by mode. In edit mode it also
 * pre-fills the fields from ConfigValue.userModel and locks the username. Tapping sure runs
 * prepare, which validates each field in turn and stores the values in fields. flag then selects
 * registerUser or submitInfor. Both post a form through VolleyRequest and read the reply the same
 * way as the login screen. The two sex rows set the sex value sent by either request.
 */
package com.telvolio.yysfccustomer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.base.TitleView;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.StringRequestByPost;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.OutPutParamer;
import com.telvolio.yysfccustomer.util.AppManager;
import com.telvolio.yysfccustomer.util.CheckUtil;
import com.telvolio.yysfccustomer.util.Util;

import java.util.HashMap;

/**
 * 
 * Description:(注册)
 * 
 *
 */
public class UserRegister extends BaseActivity implements View.OnClickListener
{
	private Context context;
	LinearLayout mine;
	private String realName;
	/**
	 * Any value other than 0 or 1 leaves the title unset and makes prepare send nothing, since
	 * both switches fall to default.
	 */
	private int flag=0;// 0注册，1.修改资料
	/**
	 * Starts at 1, so 1 is sent unless the woman row is tapped or edit mode preloads a stored "0".
	 */
	private int sex=1;// 0女，1.男
	private StringRequestByPost request=null;
	/**
	 * Written by prepare and read by registerUser and submitInfor, so those two must only run
	 * after prepare has passed every check.
	 */
	private String phone,Name,pass,rPass;
	/**用户名**/
	EditText username;
	/**密碼**/
	EditText password;
	/**重复密碼**/
	EditText repeatpassword;
	/**姓名**/
	EditText real;
	/**电话**/
	EditText phonenumber;
	/**性别**/
	private ImageView select_man,select_woman;
	TextView sure;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.user_register_activity_view);
		// A missing extra yields 0, the registration mode.
		flag=getIntent().getIntExtra("isLogin", 0);
		initView();
	}

	private void initView()
	{
		TitleView title = (TitleView) findViewById(R.id.title);
		mine = (LinearLayout) title.findViewById(R.id.title_left_ll);
		username=(EditText) findViewById(R.id.username);
		password=(EditText) findViewById(R.id.password);
		repeatpassword=(EditText) findViewById(R.id.repeat_password);
		real=(EditText) findViewById(R.id.real);
		phonenumber=(EditText) findViewById(R.id.phonenumber);
		sure=(TextView) findViewById(R.id.sure);
		select_man=(ImageView) findViewById(R.id.select_man);
		select_woman=(ImageView) findViewById(R.id.select_woman);
		findViewById(R.id.sex_man).setOnClickListener(this);
		findViewById(R.id.sex_woman).setOnClickListener(this);
		switch (flag)
		{
		case 0:
			title.setTitleText("注册");
			break;
		case 1:
			title.setTitleText("修改资料");
			sure.setText("确定");
			// Stops the username from taking touch focus in edit mode, so the pre-filled name is
			// the one sent back.
			username.setFocusableInTouchMode(false);
			username.setText(ConfigValue.userModel.getMember_name());
			real.setText(ConfigValue.userModel.getTrue_name());
			phonenumber.setText(ConfigValue.userModel.getMember_phone());
			// Reuses the click handler, which only reads the view id, to set sex to 0 and swap the
			// radio images; any other stored value keeps sex at 1.
			if("0".equals(ConfigValue.userModel.getMember_sex()))
				onClick(findViewById(R.id.sex_woman));
			break;

		default:
			break;
		}
		title.setTitleLeftImg(0);
		title.setTitleLeftText("返回");
		title.setTitleLeftImg(R.drawable.title_back);
		mine.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and returns; for example,
	 * password "abc" with repeat "abd" passes both empty checks, then stops at the mismatch toast
	 * before the name or phone is read.
	 */
	private void prepare()
	{
		Name=username.getText().toString().trim();
		if(Name==null||Name.equals(""))
		{
			Util.showMyToast(this,"用户名不能为空");
			return;
		}
		pass=password.getText().toString().trim();
		if(pass==null||pass.equals(""))
		{
			Util.showMyToast(this,"密码不能为空");
			return;
		}
		
		rPass=repeatpassword.getText().toString().trim();
		if(rPass==null||rPass.equals(""))
		{
			Util.showMyToast(this,"请再次输入密码");
			return;
		}
		if(!pass.equals(rPass))
		{
			Util.showMyToast(this,"两次输入的密码不一致");
			return;
		}
		realName=real.getText().toString().trim();
		if(realName==null||realName.equals(""))
		{
			Util.showMyToast(this,"请输入姓名");
			return;
		}
		phone=phonenumber.getText().toString().trim();
		if(phone==null||phone.equals(""))
		{
			Util.showMyToast(this,"请输入手机号码");
			return;
		}
		// The phone must pass CheckUtil.isMobileNO as well as being non-empty.
		boolean inspect=CheckUtil.isMobileNO(phone);
		if(!inspect)
		{
			Util.showMyToast(this,"请输入正确的手机号码");
			return;
		}
		switch (flag)
		{
		case 0:
			registerUser();
			break;
		case 1:
			submitInfor();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends member_type "1", the same value the login request uses; on success the screen is
	 * closed so the user can log in.
	 */
	private void registerUser()
	{
		Util.showLoadingDialog(context, "数据提交中···");
		HashMap<String, String> map=new HashMap<>();
		map.put("member_name", Name);
		map.put("member_passwd", pass);
		map.put("member_passwd2", rPass);
		map.put("client", "android");
		map.put("member_sex", String.valueOf(sex));
		map.put("member_phone", phone);
		map.put("member_type", "1");
		map.put("true_name", realName);
		request=new StringRequestByPost("http://203.0.113.1/mobile/index.php?act=login&op=register", map, new StringRequestByPost.OnHaveResultLinstener() {
			
			@Override
			public void onNetErro(VolleyError erro)
			{
				Util.dismissLoadingDialog();
				Util.showToast(context, "网络异常");
			}
			
			@Override
			public void onGetOutPutParames(OutPutParamer out)
			{
				Util.dismissLoadingDialog();
				if(out.getE().equals(""))
				{
					String json=out.getDatas();
					if(json.contains("error"))
					{
						Util.showToast(context, Util.error(json));
						return;
					}
					Util.showToast(context, "注册成功，请登陆");
					finish();
					return;
				}
				Util.showToast(context, out.getE());
			}
		});
		VolleyRequest.addRequest(request);
	}
	
	/**
	 * Authorised by the key UserLogin saved under "userKey"; the reply is handled like
	 * registration's, but the screen stays open after success.
	 */
	private void submitInfor()
	{
		Util.showLoadingDialog(context, "数据提交中···");
		HashMap<String, String> map=new HashMap<>();
		map.put("key", Util.getKeyValue(context, "userKey"));
		map.put("member_name", Name);
		map.put("member_passwd", pass);
		map.put("member_passwd2", rPass);
		map.put("client", "android");
		map.put("member_sex", String.valueOf(sex));
		map.put("member_phone", phone);
		map.put("true_name", realName);
		request=new StringRequestByPost("http://203.0.113.1/mobile/index.php?act=member_index&op=member_edit", map, new StringRequestByPost.OnHaveResultLinstener() {
			
			@Override
			public void onNetErro(VolleyError erro)
			{
				Util.dismissLoadingDialog();
				Util.showToast(context, "网络异常");
			}
			
			@Override
			public void onGetOutPutParames(OutPutParamer out)
			{
				Util.dismissLoadingDialog();
				if(out.getE().equals(""))
				{
					String json=out.getDatas();
					if(json.contains("error"))
					{
						Util.showToast(context, Util.error(json));
						return;
					}
					Util.showToast(context, "信息修改成功");
					// Updates the shared model so a later edit screen pre-fills the new values;
					// the member name is not updated, as edit mode keeps it fixed.
					ConfigValue.userModel.setMember_phone(phone);
					ConfigValue.userModel.setMember_sex(String.valueOf(sex));
					ConfigValue.userModel.setTrue_name(realName);
					return;
				}
				Util.showToast(context, out.getE());
			}
		});
		VolleyRequest.addRequest(request);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_ll:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.sure:
			prepare();
			break;
		// The two sex rows act as a radio pair: each sets sex and swaps the on and off images so
		// exactly one looks selected.
		case R.id.sex_man:
			sex=1;
			select_man.setBackgroundResource(R.drawable.btn_radio_on_holo_light);
			select_woman.setBackgroundResource(R.drawable.btn_radio_off_holo_light);
			break;
		case R.id.sex_woman:
			sex=0;
			select_woman.setBackgroundResource(R.drawable.btn_radio_on_holo_light);
			select_man.setBackgroundResource(R.drawable.btn_radio_off_holo_light);
			break;
		}
		
	}
	
	
}

/*
 * A login screen that reads a username and a password, rejects empty input with a toast, and posts
 * the credentials as a form request through the app's Volley queue. A reply counts as success only
 * when its E field is empty and its data contain no "error". The data are then parsed into
 * ReturnRegisterMessageModel. The key is saved under "userKey" and copied with the member name
 * into the shared ConfigValue.userModel, then MainActivity is opened. The register link opens
 * UserRegister in its registration mode.
 */
package com.telvolio.yysfccustomer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.telvolio.yysfccustomer.MainActivity;
import com.telvolio.yysfccustomer.R;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.base.TitleView;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.StringRequestByPost;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.OutPutParamer;
import com.telvolio.yysfccustomer.model.ReturnRegisterMessageModel;
import com.telvolio.yysfccustomer.util.AppManager;
import com.telvolio.yysfccustomer.util.Util;

import java.util.HashMap;

/**
 * 
 * Description: (用户登录)
 * 
 *
 */
public class UserLogin extends BaseActivity implements View.OnClickListener
{

	/**
	 * Holds this activity so the anonymous request callbacks can show toasts and dialogs.
	 */
	private Context context;
	LinearLayout mine;
	TextView login_Button,register,find_password;
	EditText username,userpssword;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.login_activity_view);
		initView();
	}
	
	
	/**
	 * Must run after setContentView, because every lookup reads the inflated layout; one listener,
	 * this activity, serves the back area, the login button and both links.
	 */
	private void initView()
	{
		TitleView title = (TitleView) findViewById(R.id.title);
		mine = (LinearLayout) title.findViewById(R.id.title_left_ll);
		title.setTitleLeftText("返回");
		title.setTitleLeftImg(R.drawable.title_back);
		username=(EditText) findViewById(R.id.user_login_username);
		userpssword=(EditText) findViewById(R.id.user_login_password);
		login_Button=(TextView) findViewById(R.id.login_Button);
		register=(TextView) findViewById(R.id.register);
		find_password=(TextView) findViewById(R.id.find_password);
		mine.setOnClickListener(this);
		login_Button.setOnClickListener(this);
		register.setOnClickListener(this);
		find_password.setOnClickListener(this);
		
	}

	/**
	 * Both values are trimmed before the check, so a field of only spaces counts as empty; the
	 * username is checked first, so one tap shows at most one toast.
	 */
	private void prepare()
	{
		String name,password;
		name=username.getText().toString().trim();
		password=userpssword.getText().toString().trim();
		if(name==null||name.equals(""))
		{
			Util.showMyToast(UserLogin.this, "用户名不能为空");
			return;
		}
		
		if(password==null||password.equals(""))
		{
			Util.showMyToast(this, "密码不能为空");
			return;
		}
		Login(name, password);
	}
	
	/**
	 * The loading dialog opened here is dismissed at the start of both callbacks, so every reply
	 * path closes it.
	 */
	private void Login(String name,String password)
	{
		Util.showLoadingDialog(context, "请稍定···");
		HashMap<String, String> map=new HashMap<>();
		map.put("member_name", name);
		map.put("member_phone", password);
		map.put("member_passwd", password);
		map.put("member_type", "1");
		map.put("client", "android");
		StringRequestByPost request=new StringRequestByPost("http://203.0.113.1/mobile/index.php?act=login&op=index", map,new StringRequestByPost.OnHaveResultLinstener() {
			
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
				// A non-empty E is shown unchanged as the toast below, skipping the data entirely.
				if(out.getE().equals(""))
				{
					String json=out.getDatas();
					// A plain substring test, so data holding "error" anywhere are treated as a
					// failure and passed to Util.error for the message.
					if(json.contains("error"))
					{
						Util.showToast(context, Util.error(json));
						return;
					}
					ReturnRegisterMessageModel model=gson.fromJson(json, new TypeToken<ReturnRegisterMessageModel>(){}.getType());
					Util.showToast(context, "登陆成功");
					// UserRegister.submitInfor reads this same "userKey" entry back to authorise
					// profile edits.
					Util.setKeyVaue(context,"userKey", model.getKey());
					ConfigValue.userModel.setMember_name(model.getMember_name());
					ConfigValue.userModel.setKey(model.getKey());
					Util.toIntent(context,MainActivity.class);
					// Closes the login screen once MainActivity has been started.
					finish();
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
		case R.id.login_Button:
			prepare();
			break;
			
		case R.id.register:
			// An isLogin of 0 makes UserRegister title itself for registration and send the
			// register request.
			Util.toIntent(this, UserRegister.class, "isLogin", 0);
			break;
		case R.id.find_password:
			break;
		}
		
	}
	
}

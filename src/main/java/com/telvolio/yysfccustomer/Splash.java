/*
 * Launch screen that opens MainActivity after 2.9 seconds and then finishes itself. When the
 * network is available and the shared banner list is empty, it also requests banner data and
 * stores it in ConfigValue.imgList for MainActivity to use; without network it shows a warning.
 * The timer does not wait for the request.
 */
package com.telvolio.yysfccustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.telvolio.yysfccustomer.base.BaseActivity;
import com.telvolio.yysfccustomer.config.ConfigValue;
import com.telvolio.yysfccustomer.http.StringRequestByPost;
import com.telvolio.yysfccustomer.http.VolleyRequest;
import com.telvolio.yysfccustomer.model.MainImageListModel;
import com.telvolio.yysfccustomer.model.MainImageModel;
import com.telvolio.yysfccustomer.model.OutPutParamer;
import com.telvolio.yysfccustomer.util.NetUtil;
import com.telvolio.yysfccustomer.util.Util;

import java.util.ArrayList;

public class Splash extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	      if(NetUtil.isNetworkAvailable(this)){
	    	  if(ConfigValue.imgList==null||ConfigValue.imgList.size()<1){
				getImage();
			}
	    	}else{
	    		Util.showToast(this, "请检查网络");
	    	}
		// The 2900 ms delay starts whether or not the request has finished.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				Intent mainIntent = new Intent(Splash.this, MainActivity.class);
				Splash.this.startActivity(mainIntent);
				Splash.this.finish();
			}
		},2900);
	}
	private void getImage(){
		StringRequestByPost request = new StringRequestByPost("http://203.0.113.10/mobile/index.php?act=index&op=index", null, new StringRequestByPost.OnHaveResultLinstener() {
			
			@Override
			public void onNetErro(VolleyError erro) {
				
			}
			
			@Override
			public void onGetOutPutParames(OutPutParamer out) {
				if(out.getE().equals("")){
					
					String json=out.getDatas();
					// A payload containing "error" leaves the shared list unchanged.
					if(!json.contains("error")){
						MainImageListModel list=BaseActivity.gson.fromJson(json, new TypeToken<MainImageListModel>() {}.getType());
						// The shared list is replaced by a fresh one and then filled, rather than
						// appended to.
						ConfigValue.imgList=new ArrayList<MainImageModel>();
						ConfigValue.imgList.addAll(list.getAdv_list());	
					}
				}else{
					 
					Util.showToast(Splash.this, out.getE());
				}

			}
		});
		VolleyRequest.addRequest(request);
	}
}

/*
 * Sends a form POST through Volley and hands the result to one listener. A network failure goes to
 * onNetErro. Otherwise the body's "datas" member arrives as text in an OutPutParamer with an empty
 * first field; if the body is not JSON or lacks "datas", the listener gets "数据解析错误" with empty
 * datas.
 */
package com.telvolio.yysfccustomer.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolio.yysfccustomer.model.OutPutParamer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 请求，服务器返回 {"code":…,"datas":…}
 */
public class StringRequestByPost extends StringRequest {

	private Map<String, String> params;

	public StringRequestByPost(String url, Map<String, String> params,
			final OnHaveResultLinstener linstener) {
		super(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					linstener.onGetOutPutParames(new OutPutParamer("",
							new JSONObject(response).getString("datas")));
				} catch (JSONException e) {
					linstener.onGetOutPutParames(new OutPutParamer("数据解析错误", ""));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				linstener.onNetErro(error);
			}
		});
		// Volley reads this map through getParams when it encodes the body, so the fields are sent
		// form-encoded.
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	public interface OnHaveResultLinstener {
		void onNetErro(VolleyError erro);

		void onGetOutPutParames(OutPutParamer out);
	}
}

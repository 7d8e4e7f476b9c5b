/*
 * Keeps one app-wide Volley queue. init has to be called first, because addRequest uses the static
 * queue directly.
 */
package com.telvolio.yysfccustomer.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyRequest {

	private static RequestQueue queue;

	public static void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request) {
		queue.add(request);
	}
}

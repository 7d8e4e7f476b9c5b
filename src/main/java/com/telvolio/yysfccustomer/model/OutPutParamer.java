/*
 * Pairs an error text with the reply's datas text. StringRequestByPost leaves the error empty when
 * the reply parses.
 */
package com.telvolio.yysfccustomer.model;

/**
 * 服务器返回结果：e 为空表示已读到返回，datas 为其 "datas" 部分
 */
public class OutPutParamer {
	private String e;
	private String datas;

	public OutPutParamer(String e, String datas) {
		this.e = e;
		this.datas = datas;
	}

	public String getE() {
		return e;
	}

	public String getDatas() {
		return datas;
	}
}

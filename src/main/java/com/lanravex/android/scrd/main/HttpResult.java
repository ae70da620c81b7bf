package com.lanravex.android.scrd.main;

public class HttpResult {
	public HttpUtils.RequestFlag flag;	// 요청 플래그값 
	public Object data;			// 응답으로 받은 데이터.
}

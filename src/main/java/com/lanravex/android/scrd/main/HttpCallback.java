package com.lanravex.android.scrd.main;

public interface HttpCallback {
	public void onSuccess(HttpResult result);	// 요청 성공했을 경우 처리할 콜백
	public void onFailure(HttpResult result);	// 요청 실패했을 경우 처리할 콜백
}

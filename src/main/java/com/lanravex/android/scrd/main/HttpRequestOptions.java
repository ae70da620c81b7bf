package com.lanravex.android.scrd.main;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequestOptions {
/*
 * handler : 값을 전달받을 핸들러
 * requestFlag : 요청 플래그 값
 * resultType : 응답으로 받을 형태
 * okRequestCode : 실행 성공할 때 코드값 
 * errorRequestCode : 실행 실패할 때 코드값 
 * retryCount : 재시도 횟수
 * timeoutMillis : 타임아웃 시간(millisecond)
 * charset : 캐릭터셋
 * params : 요청 파라미터
 * */
	public Handler handler;
	public HttpUtils.RequestFlag requestFlag;
	public HttpUtils.ResultType resultType;		
	public int okRequestCode = 33282122; 
	public int errorRequestCode = 33282123;
	public int retryCount  = 1;
	public int timeoutMillis  = 30 * 1000;
	public String charset = "utf-8";
	public List params = new ArrayList();	
}

/*
 * Receives action calls from JavaScript as JSON of the form {_action_code, _action_data} and
 * routes each one to a registered action object. At construction it scans DefaultAction and
 * AppInfoAction for methods whose names start and end with an underscore. It maps each inner name
 * to the owning object and gives that object its own method table; initServiceAction adds two more
 * actions the same way. Each call is posted to a Handler, and the lookup and invocation run there.
 */
package com.brilalin.serp3_0.web.action;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.brilalin.serp3_0.web.BizWebview;
import com.brilalin.sws.ui.AlertDialogs;

import java.lang.reflect.Method;
import java.util.Hashtable;

import app.res2.log.DevLog;

import org.json.JSONObject;

/**
  * Action Script 처리 컨트롤러
  * - Actionscript 구조는 {_action_code:'코드' , _action_data:'데이터'(Json타입)} 으로 호출된다.
  */
public class WebActionBridge {

	private BizWebview bizWebView = null;
	private Handler handler = null;
	// Acion 맵
	private Hashtable<String, Object> actionMap = null;

	public WebActionBridge(BizWebview webview) {
		this.bizWebView = webview;
		this.handler = new Handler();
		initActions();
	}

	/** Action 초기화 */
	private void initActions(){

		actionMap = new Hashtable<String, Object>();
		registerAction(new DefaultAction(this));		
		registerAction(new AppInfoAction(this));
	}
	
	/** Action 등록 (이름이 "_"로 시작하고 끝나는 메소드를 action code로 등록) */
	private void registerAction(Object action){
		
		if(action instanceof BaseWebAction) {
			Hashtable<String, Method> methodTable = new Hashtable<String, Method>();
			Method[] methods = action.getClass().getDeclaredMethods();
			for (Method method : methods) {
				// A method named _getInfo_ becomes code getInfo: substring(1) drops the leading
				// underscore, then the trailing one is cut.
				if(method.getName().startsWith("_") && method.getName().endsWith("_")){
					String name = method.getName().substring(1);
					name = name.substring(0, name.length() -1);
					methodTable.put(name, method);
					// If two actions declare the same code, the later registration wins in
					// actionMap, while each object keeps its own method in its own table.
					actionMap.put(name, action);
				}
			}
			((BaseWebAction) action).setMethodTable(methodTable);
		}
	}
	
	/** 현재 웹 객체 */
	public BizWebview getBizWebView(){
		
		return this.bizWebView;
	}
	
	/** 현재 액티비티 */
	public Activity getWebViewActivity(){
		
		return this.getBizWebView().getViewActivity();
	}
	
	@JavascriptInterface
	public void iWebAction(final String json) {
		
		// Posted to the Handler created in the constructor, so action methods run on that
		// Handler's thread rather than on the JavaScript interface thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					DevLog.devLog("jdoe", "iWebAction () WebAction JSON :: " +json );
					
					JSONObject actionJson = new JSONObject(json.toString());
					String action_code = actionJson.getString("_action_code");				
					
					Object action = actionMap.get(action_code);

					// A code with no registered object shows an alert instead of throwing.
					if(action == null) {
						AlertDialogs.showAlertOk(bizWebView.getContext(), "APP_개발중인 Action Code 입니다.(not class) " + action_code, null);
						return;
					}
					
					// The looked-up object is both the dispatcher and the invocation target; false
					// means its own table lacks the code.
					if(((BaseWebAction)action).execute(action, actionJson)) {
						// 정상호출시
					}else {
						AlertDialogs.showAlertOk(bizWebView.getContext(), "APP_개발중인 Action Code 입니다.(not method) " + action_code, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including malformed JSON, a missing _action_code or an
					// exception inside the action method, is passed as text to the web view's
					// listener.
					bizWebView.getOnWebViewListener().onReceivedErrorAction(e.toString());
				}
			}
		});
	}
	
	/**
	 * Registers two more actions on top of the constructor's two; codes they share with earlier
	 * ones replace those entries in actionMap.
	 */
	public void initServiceAction(){
		
		registerAction(new ScrapingAction(this));	
		
		// SVC Action 추가
		registerAction(new ServiceAction(this));	
	}	
}

/*
 * Routes a web action to a method of a subclass. The bridge supplies a table of methods keyed by
 * action code. execute reads the code from the JSON, stores that JSON and calls the matching
 * no-argument method by reflection. That method then reads its payload through getActionData or
 * getActionJson, so setMethodTable must run before any execute.
 */
package com.brilalin.serp3_0.web.action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseWebAction {

	protected WebActionBridge bridge = null;
	private Hashtable<String, Method> methodTable = null;
	private JSONObject actionJson;
	
	public BaseWebAction(WebActionBridge webActionBridge) {
		this.bridge = webActionBridge;
	}
	/** _action_data */
	protected JSONObject getActionData() {
		
		JSONObject data = null;
		try {
			// Returns null when the key is absent or its value isn't a JSON object, since the
			// exception is caught; actionJson is only assigned by execute.
			if(actionJson.has("_action_data")){
				data = actionJson.getJSONObject("_action_data");
			}				
		}catch (JSONException e) {
			
			e.printStackTrace();
		}	
		
		return data;
	}
	
	/** 테이블 설정 */
	protected void setMethodTable(Hashtable<String, Method> methodTable) {
		this.methodTable = methodTable;
	}
	
	/** execute */
	protected boolean execute(final Object target, JSONObject actionJson) throws IllegalAccessException, InvocationTargetException, JSONException {
		
		String action_code = actionJson.getString("_action_code");

		if(methodTable.containsKey(action_code)) {
			// Stored before invoke so the invoked method sees this request; an unknown code leaves
			// the previous JSON in place.
			this.actionJson = actionJson;
			// Called with no arguments, so registered methods must take none; exceptions they
			// throw arrive wrapped in InvocationTargetException.
			methodTable.get(action_code).invoke(target);
			return true;
		}
		return false;
	}
	
	protected JSONObject getActionJson(){
		
		return this.actionJson;
	}
}

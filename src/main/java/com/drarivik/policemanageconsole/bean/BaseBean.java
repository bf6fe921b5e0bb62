/*
 * Abstract base for message beans: subclasses supply toJson and parse, and kptlCreator wraps their
 * JSON for sending.
 */
package com.drarivik.policemanageconsole.bean;

import org.json.JSONException;

public abstract class BaseBean {
	/**协会需求格式：json封装返回bean<br>*/
	abstract String toJson(BaseBean bean);

	/**协会需求格式：json解析bean<br>*/
	abstract Object parse(String json) throws JSONException;

	/**
	 * 把json包装成 {"kptl_v5":{"type":json}}
	 * @param json
	 * @param type
	 * @return
	 */
	public String kptlCreator(String json , String type){
		StringBuilder sb = new StringBuilder();
		// The body is inserted unescaped, so it must already be valid JSON: type "X" and json
		// {"a":1} give {"kptl_v5":{"X":{"a":1}}}.
		sb.append("{").append("\"").append("kptl_v5").append("\"").append(":").append("{").append("\"").append(type).append("\"").append(":")
		.append(json).append("}").append("}");
		return  sb.toString();
	}
}

/*
 * Builds a compact JSON text by appending fragments to one StringBuilder in call order; nothing
 * already written can be changed. The constructor opens the root object and endJson closes it.
 * Every add method, and every end method except endJson, takes a flag that decides whether a comma
 * follows. The caller must therefore match each start with its end and pass true for the final
 * member of each object or array, because no check is made that the result is well formed.
 * toString returns the text built so far.
 */
package org.zalvoria.util;

import java.util.List;

import org.json.JSONObject;

/**
 * Json 包装类 , 所有内容都会生成一个无空格的JSON
 * 无法进行内容的修改
 * 
 */
public final class NsJsonWrapper {
	
	/**
	 * Holds all output, starting with the root object's opening brace written by the constructor.
	 */
	private StringBuilder builder = new StringBuilder();
	
	public NsJsonWrapper() {
		builder.append("{");
	}
	
	public void startObject(String key) {
		// Keys are written as they are; string values are quoted and escaped.
		builder.append("\"").append(key).append("\"").append(":").append("{");
	}
	
	public void endObject(boolean isLast) {
		builder.append("}");
		if(!isLast) builder.append(",");
	}
	
	/**
	 * Writes a whole key/array pair in one call. Each element goes through String.valueOf, so a
	 * null element becomes the quoted text null and a null list gives an empty array; for example
	 * ["a", null] is written as "key":["a","null"].
	 */
	public void addArrayString(String key, List<String> list, boolean isLast) {
		builder.append("\"").append(key).append("\"").append(":").append("[");
		if(null!=list){
		    for (int i = 0; i < list.size(); i++) {
		    	builder.append(JSONObject.quote(String.valueOf(list.get(i))));
		    	// Commas go only between elements, never after the last one.
		    	if(i<list.size()-1){
		    		builder.append(",");
		    	}
		    }
		}
		builder.append("]");
		if(!isLast) builder.append(",");
	}
	
	public void startArray(String key) {
		builder.append("\"").append(key).append("\"").append(":").append("[");
	}
	
	/**
	 * Opens an unnamed object inside an array begun by startArray; close it with endArrayObject.
	 */
	public void startArrayObject() {
		builder.append("{");
	}

	public void endArrayObject(boolean isEnd) {
		builder.append("}");
		if(!isEnd) builder.append(",");
	}
	
	public void endArray(boolean isLast) {
		builder.append("]");
		if(!isLast) builder.append(",");
	}
	
	public void endJson() {
		builder.append("}");
	}
	
	/**
	 * JSONObject.quote wraps the value in quotes and escapes quotes, backslashes and control
	 * characters; a null value is written as "".
	 */
	public void addString(String key, String value, boolean isLast) {
		builder.append("\"").append(key).append("\"")
			   .append(":").append(JSONObject.quote(value));
		if(!isLast) builder.append(",");
	}
	
	public void addInt(String key, int value, boolean isLast) {
		builder.append("\"").append(key).append("\"")
		   	   .append(":").append(value);
		if(!isLast) builder.append(",");
	}
	
	public void addLong(String key, long value, boolean isLast) {
		builder.append("\"").append(key).append("\"")
		   	   .append(":").append(value);
		if(!isLast) builder.append(",");
	}
	
	public void addArrayString(String value, boolean isLast) {
		// An array element with no key; String.valueOf turns a null argument into the text null
		// before it is quoted.
		builder.append(JSONObject.quote(String.valueOf(value)));
		if(!isLast) builder.append(",");
	}
	
	public void addArrayInt(int value, boolean isLast) {
		builder.append(value);
		if(!isLast) builder.append(",");
	}
	
	public void addArrayLong(long value, boolean isLast) {
		builder.append(value);
		if(!isLast) builder.append(",");
	}
	
	public void addArrayDouble(double value, boolean isLast) {
		// Written in Double.toString form, so ten billion appears as 1.0E10.
		builder.append(value);
		if(!isLast) builder.append(",");
	}
	
	public void addDouble(String key, double value, boolean isLast) {
		builder.append("\"").append(key).append("\"")
		   	   .append(":").append(value);
		if(!isLast) builder.append(",");
	}
	
	/**
	 * Adds a separator by hand when the previous member was written with its last flag set to
	 * true.
	 */
	public void insertComma() {
		builder.append(",");
	}
	
	@Override
	public String toString() {
		return builder.toString();
	}
	
	
}

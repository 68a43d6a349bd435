/*
 * Wraps one JSONObject and fills it through chained calls: every put, putArray and IfNeed variant
 * returns the same builder, and builder() hands back the wrapped object. Each JSONException from
 * the underlying org.json call is caught and logged as a warning under TAG. A failed field is
 * skipped and the chain continues instead of throwing. The IfNeed variants forward to the plain
 * methods only when their flag is true.
 */
package com.zaldetec.juggle.common.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
	private static final String TAG = "JsonBuilder";
	/**
	 * The single object every call writes into; being final, one builder always fills the same
	 * instance.
	 */
	private final JSONObject mJSONObject;

	public JsonBuilder() {
		this(null);
	}

	/**
	 * A non-null argument is used as is rather than copied, so every later put also changes the
	 * caller's object; null starts a fresh empty one.
	 */
	public JsonBuilder(JSONObject object) {
		if (object == null)
			mJSONObject = new JSONObject();
		else
			mJSONObject = object;
	}

	/**
	 * Putting an existing name replaces its earlier value, as JSONObject.put does; a null name
	 * makes put throw, which is logged and ignored here.
	 */
	public JsonBuilder put(String name, String value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder put(String name, int value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder put(String name, boolean value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder put(String name, long value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	/**
	 * org.json rejects NaN and infinite doubles with a JSONException, so such a value is logged
	 * and the field is left out.
	 */
	public JsonBuilder put(String name, double value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder put(String name, Object value) {
		try {
			mJSONObject.put(name, value);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	/**
	 * The varargs array becomes a JSONArray with one element per value, stored under the name;
	 * passing no values stores an empty array.
	 */
	public JsonBuilder putArray(String name, String... values) {
		try {
			JSONArray val = new JSONArray(values);
			mJSONObject.put(name, val);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder putArray(String name, int... values) {
		try {
			JSONArray val = new JSONArray(values);
			mJSONObject.put(name, val);;
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder putArray(String name, long... values) {
		try {
			JSONArray val = new JSONArray(values);
			mJSONObject.put(name, val);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder putArray(String name, double... values) {
		try {
			JSONArray val = new JSONArray(values);
			mJSONObject.put(name, val);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	public JsonBuilder putArray(String name, boolean... values) {
		try {
			JSONArray val = new JSONArray(values);
			mJSONObject.put(name, val);
		} catch (JSONException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return this;
	}
	
	/**
	 * Returns this unchanged when the flag is false, so a field can be added conditionally without
	 * breaking the chain; when true it returns put's result, which is also this.
	 */
	public JsonBuilder putIfNeed(boolean neeed, String name, String value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putIfNeed(boolean neeed, String name, int value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putIfNeed(boolean neeed, String name, long value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putIfNeed(boolean neeed, String name, double value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putIfNeed(boolean neeed, String name, boolean value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putIfNeed(boolean neeed, String name, Object value) {
		if (neeed)
			return put(name, value);
		return this;
	}
	
	public JsonBuilder putArrayIfNeed(boolean neeed, String name, String... values) {
		if (neeed) 
			return putArray(name, values);			
		return this;
	}
	
	public JsonBuilder putArrayIfNeed(boolean neeed, String name, int... values) {
		if (neeed) 
			return putArray(name, values);			
		return this;
	}
	
	public JsonBuilder putArrayIfNeed(boolean neeed, String name, long... values) {
		if (neeed) 
			return putArray(name, values);			
		return this;
	}
	
	public JsonBuilder putArrayIfNeed(boolean neeed, String name, double... values) {
		if (neeed) 
			return putArray(name, values);			
		return this;
	}
	
	public JsonBuilder putArrayIfNeed(boolean neeed, String name, boolean... values) {
		if (neeed) 
			return putArray(name, values);			
		return this;
	}
	
	/**
	 * Returns the wrapped object itself, not a snapshot, so later puts on the builder still show
	 * up in it.
	 */
	public JSONObject builder() {
		return mJSONObject;
	}

}

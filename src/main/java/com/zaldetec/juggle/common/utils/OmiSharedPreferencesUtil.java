/*
 * Opens one SharedPreferences file in init, then reads or writes string values in it by name. init
 * returns this for chaining and must come first. set, get and getAll check for an unopened file,
 * log an error and return early.
 */
package com.zaldetec.juggle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OmiSharedPreferencesUtil {
    String    TAG      = "OmiSharedPreferencesUtil";
    private String         file_name  = "";
    private Context        context    = null;
    private SharedPreferences sp = null;
    public enum ISPMode{
        un,
        Private{
            public String toString() {
                return "Private";
            }
        },
        Public{
            public String toString() {
                return "Public";
            }
        }
    }
    public OmiSharedPreferencesUtil init(Context context,String file_name,ISPMode mode){
        this.file_name = file_name;
        this.context = context;
        // Private and Public both open the file with MODE_PRIVATE; un matches neither branch and
        // leaves sp as it was.
        if (mode.equals(ISPMode.Private)){
            sp=context.getSharedPreferences(file_name,Context.MODE_PRIVATE);
        }
        if (mode.equals(ISPMode.Public)){
            sp=context.getSharedPreferences(file_name,Context.MODE_PRIVATE);
        }
        return this;
    }
    public void set(String name,String values){
        if (sp == null){
            AptLog.e(TAG, "");
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(name, values);
        edit.apply();
    }
    /**
     * Unlike the other methods, remove does not check sp, so init must have opened a file first.
     */
    public void remove(String name){
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(name);
        edit.apply();
    }
    public String get(String name){
        if (sp == null){
            AptLog.e(TAG, "请先调用init方法");
            // The string "null" is returned both here, when the file is unopened, and below when
            // the name is absent.
            return "null";
        }
        return sp .getString(name, "null");
    }
    public Map<String, ?>  getAll(){
        if (sp == null){
            AptLog.e(TAG, "请先调用init方法");
            return null;
        }
        return sp .getAll();
    }

}

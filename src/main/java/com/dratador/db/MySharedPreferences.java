/*
 * Wraps one private SharedPreferences file named in the constructor and stores, reads and tests a
 * single string under the fixed key held in name.
 */
package com.dratador.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	private SharedPreferences sp = null;
	private String name = "";
	
	public MySharedPreferences(Context activity,String db_name){
		sp = activity.getSharedPreferences(db_name, Context.MODE_PRIVATE);
	}
	
	/**
	 * 判断存储的数据是否存在
	 * 
	 * **/
	public boolean dataExists(){
		
		// A missing entry and a stored empty string both read back as the default, so both count
		// as absent.
		if(!sp.getString(name, "").equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 储存数据
	 * 
	 * */
	public void setData(String data){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, data);
		editor.commit();
	}
	
	/**
	 * 获取数据
	 * **/
	public String getData(){
		
		return sp.getString(name, "");
	}
}

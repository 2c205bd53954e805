/*
 * Adapts a list of Areacounty entries to rows that show each one's name, and returns the entry
 * itself from getItem.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.Areacounty;

import java.util.ArrayList;

public class ShangQuAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference; the caller's list is what getCount and getView read.
	 */
	private ArrayList<Areacounty> datalist;
	private Context context;
	public ShangQuAdapter(ArrayList<Areacounty> datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its name text is reset; inflating without a parent
		// leaves the layout root's own parameters unapplied.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.shangqu_list_item, null);
		}
		TextView name=(TextView) convertView.findViewById(R.id.name);
		name.setText(datalist.get(position).getAreacounty_name());
		return convertView;
	}
}

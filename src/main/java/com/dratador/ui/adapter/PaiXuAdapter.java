/*
 * Lists plain strings, one per row, in shangqu_list_item. The count is the array length and each
 * row's text is the string at its position.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.R;

public class PaiXuAdapter extends BaseAdapter{
	
	/**
	 * The array is held, not copied, so changes to it appear only after notifyDataSetChanged.
	 */
	private String[] datalist;
	private Context context;
	public PaiXuAdapter(String[] datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position rather than the string; callers index the array themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.shangqu_list_item, null);
		}
		TextView name=(TextView) convertView.findViewById(R.id.name);
		name.setText(datalist[position]);
		return convertView;
	}
}

/*
 * Fills rows of qiandao_list_item from QianDao beans with three texts: the detail, the time and
 * the point value. Recycled rows are reused, and all three texts are set again on each call.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.QianDao;

import java.util.ArrayList;

public class QianDaoAdapter extends BaseAdapter{
	
	private ArrayList<QianDao> datalist;
	private Context context;
	public QianDaoAdapter(ArrayList<QianDao> datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	/**
	 * Returns the position rather than the QianDao; callers that need the bean index datalist.
	 */
	@Override
	public Object getItem(int position) {
		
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
			convertView= inflater.inflate(R.layout.qiandao_list_item, null);
		}
		QianDao mQianDao=datalist.get(position);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView price=(TextView) convertView.findViewById(R.id.price);
		info.setText(mQianDao.getOpdetail());
		time.setText(mQianDao.getOptime());
		price.setText(mQianDao.getPointvalue());
		return convertView;
	}
}

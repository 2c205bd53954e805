/*
 * Fills list rows from History beans with the nick, a star rating, the detail text and the
 * creation date. Each row reads the bean at the same position. Recycled rows are reused, and all
 * four fields are reset every time.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends BaseAdapter{
	
	private ArrayList<History> datalist;
	private Context context;
	public HistoryAdapter(ArrayList<History> datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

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
			convertView= inflater.inflate(R.layout.history_list_item, null);
		}
		History mHistory=datalist.get(position);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		RatingBar pingjia=(RatingBar) convertView.findViewById(R.id.pingjia);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		name.setText(mHistory.getM_nick());
		// The rating bar shows getA_star directly as its number of stars.
		pingjia.setRating(mHistory.getA_star());
		info.setText(mHistory.getA_detail());
		// A new formatter is made for each row. It prints year, month and day with Chinese unit
		// characters, in the device's default time zone.
		SimpleDateFormat sDate=new SimpleDateFormat("yyyy年MM月dd日");
		// getCreate is treated as seconds. Multiplying by 1000L does the arithmetic in long, so
		// 1500000000 becomes 1500000000000 ms without int overflow.
		time.setText(sDate.format(new Date(mHistory.getCreate()*1000L)));
		return convertView;
	}
}

/*
 * Binds a list of Discount records to the rows of a list view. It reuses a recycled row when one
 * is passed in and inflates discount_list_item only when none is. Each call refills every field of
 * the row from the record at that position. The record's status sets the header background and
 * whether the use area shows, and it also picks which stored timestamp is shown and under which
 * label.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.Discount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscountMainAdapter extends BaseAdapter{
	
	private ArrayList<Discount> datalist;
	private Context context;
	public DiscountMainAdapter(ArrayList<Discount> datalist,Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view set below must be set again on each call. A status
		// other than 0, 1 or 2 changes neither the background nor the use area, so the row keeps
		// whatever the reused view held.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.discount_list_item, null);
		}
		final Discount mDiscount=datalist.get(position);
		RelativeLayout shead=(RelativeLayout) convertView.findViewById(R.id.shead);
		LinearLayout use=(LinearLayout) convertView.findViewById(R.id.use);
		if(mDiscount.getDstatus()==0)
		{
			use.setVisibility(View.VISIBLE);
			shead.setBackgroundResource(R.drawable.exchange_voucher);
		}else if(mDiscount.getDstatus()==1){
			shead.setBackgroundResource(R.drawable.exchange_voucher);
			use.setVisibility(View.INVISIBLE);
		}else if(mDiscount.getDstatus()==2){
			shead.setBackgroundResource(R.drawable.exchange_voucher_1);
			use.setVisibility(View.INVISIBLE);
		}
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView timeinfo=(TextView) convertView.findViewById(R.id.timeinfo);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		SimpleDateFormat sDate=new SimpleDateFormat("yyyy年MM月dd日");
		// Stored times are in seconds, and multiplying by the long literal 1000L gives
		// milliseconds in long arithmetic. For example, 86400 becomes 86,400,000 ms, and large
		// second counts cannot overflow int.
		Date date=new Date(mDiscount.getEndtime()*1000L);
		Date optime=new Date(mDiscount.getOptime()*1000L);
		
		name.setText(mDiscount.getDiscountname());
		// Statuses 1 and 2 show the end date under the expiry label. Any other status, including
		// 0, shows the op time under the time-of-use label.
		if(mDiscount.getDstatus()==1||mDiscount.getDstatus()==2){
			timeinfo.setText("到期时间:");
			time.setText(""+sDate.format(date));
		}else{
			timeinfo.setText("使用时间:");
			time.setText(""+sDate.format(optime));
		}
		TextView code=(TextView) convertView.findViewById(R.id.code);
		code.setText(mDiscount.getDiscountcode());
		TextView price=(TextView) convertView.findViewById(R.id.price);
		price.setText("¥"+mDiscount.getDisprice());
		TextView info=(TextView) convertView.findViewById(R.id.info);
		info.setText(mDiscount.getSname());
		
		return convertView;
	}
}

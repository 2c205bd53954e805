/*
 * Binds Discount records to rows of exchange_list_item, reusing a recycled row when one is given.
 * Unlike the discount list, every row gets the same header background and a hidden use area. The
 * text views are filled with exchange data: the time view shows sname, the code view shows the
 * point cost, and the info view shows the count.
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

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter{
	
	private ArrayList<Discount> datalist;
	private Context context;
	public ExchangeAdapter(ArrayList<Discount> datalist,Context context) {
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
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.exchange_list_item, null);
		}
		final Discount mDiscount=datalist.get(position);
		RelativeLayout shead=(RelativeLayout) convertView.findViewById(R.id.shead);
		LinearLayout use=(LinearLayout) convertView.findViewById(R.id.use);
		// Both are set on every call, so a recycled row always ends up in this state, whatever it
		// showed before.
		use.setVisibility(View.INVISIBLE);
		shead.setBackgroundResource(R.drawable.exchange_voucher);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		name.setText(mDiscount.getDiscountname());
		TextView time=(TextView) convertView.findViewById(R.id.time);
		time.setText(mDiscount.getSname());
		TextView code=(TextView) convertView.findViewById(R.id.code);
		// Shows the number followed by a unit suffix, so a dpoint of 200 reads 200积分. The info
		// line below does the same with 张.
		code.setText(mDiscount.getDpoint()+"积分");
		TextView price=(TextView) convertView.findViewById(R.id.price);
		price.setText("¥"+mDiscount.getDisprice());
		TextView info=(TextView) convertView.findViewById(R.id.info);
		info.setText(mDiscount.getDcount()+"张");
		
		return convertView;
	}

}

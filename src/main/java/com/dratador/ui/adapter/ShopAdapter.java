/*
 * Binds a list of Mall records to list rows, reusing recycled row views when the list supplies
 * them. Each row shows the mall name, an optional activity description with its date range, the
 * distance text and an image loaded from the server. Tapping the distance text opens
 * GeoCoderActivity with that mall's latitude and longitude. The list and context come from the
 * constructor and are kept by reference, so later changes to the list appear on the next redraw.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.Mall;
import com.dratador.ui.activity.GeoCoderActivity;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShopAdapter extends BaseAdapter{
	
	private ArrayList<Mall> datalist;
	private Context context;
	public ShopAdapter(ArrayList<Mall> datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		// The row count is read from the current list size each time, so it follows additions or
		// removals made through the shared list reference.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position, not the Mall, so callers must index the list themselves to
		// reach the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given; a recycled view keeps the
		// visibility and text from its earlier mall, which is why every field is set again below.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.shop_list_item, null);
		}
		final Mall mMall=datalist.get(position);
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView addr=(TextView) convertView.findViewById(R.id.addr);
		name.setText(mMall.getMall_name());
		// The activity block shows only for a non-null, non-empty description; otherwise both info
		// and time are hidden so a recycled row does not keep another mall's activity.
		if(mMall.getMall_activity_des()!=null&&!mMall.getMall_activity_des().equals("")){
			info.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			info.setText(mMall.getMall_activity_des());
			// Pattern gives year, month and day with unit characters, formatted in the device's
			// default time zone.
			SimpleDateFormat sDate=new SimpleDateFormat("yyyy年MM月dd日");
			// Start and end times are strings of seconds; Long.valueOf parses them and multiplying
			// by 1000 gives milliseconds for Date, so "1500000000" becomes 1500000000000 ms. A
			// non-numeric or null string throws NumberFormatException.
			Date startdate=new Date((Long.valueOf(mMall.getMall_activity_start_time()))*1000);
			Date enddate=new Date((Long.valueOf(mMall.getMall_activity_end_time()))*1000);
			time.setText(sDate.format(startdate)+" - "+sDate.format(enddate));
		}else{
			info.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		}
		addr.setText(mMall.getDistance());
		// The image URL is the server base with mall_head appended directly after the port.
		LoadImage.loadImage(context, img, null, null, StringUtil.IMG_URL+mMall.getMall_head());
		// A fresh listener is set on each bind, replacing the one from a recycled row, and it
		// captures the final mMall so the click uses this row's coordinates.
		addr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GeoCoderActivity.class);
				intent.putExtra("lat", mMall.getMall_latitude());
				intent.putExtra("lon", mMall.getMall_longitude());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}

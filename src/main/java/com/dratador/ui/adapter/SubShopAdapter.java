/*
 * Binds a list of Shop records to list rows in the same recycled-view pattern as the mall list.
 * Each row shows the star rating as both a bar and text, the average unit price, an optional
 * activity name, an optional note about points earned by scanning in store, the shop name, its
 * floor plus shop number, and an image from the server. Every optional view is shown or hidden on
 * each bind so recycled rows carry nothing over.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.Shop;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import java.util.ArrayList;

public class SubShopAdapter extends BaseAdapter{
	
	private ArrayList<Shop> datalist;
	private Context context;
	public SubShopAdapter(ArrayList<Shop> datalist,Context context) {
		this.datalist=datalist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position rather than the Shop record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is supplied; otherwise the old row is overwritten
		// field by field.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.sub_shop_list_item, null);
		}
		final Shop mShop=datalist.get(position);
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		TextView addr=(TextView) convertView.findViewById(R.id.addr);
		TextView saoma=(TextView) convertView.findViewById(R.id.saoma);
		RatingBar pingjia=(RatingBar) convertView.findViewById(R.id.pingjia);
		TextView pingjiat=(TextView) convertView.findViewById(R.id.pingjiat);
		TextView renjun=(TextView) convertView.findViewById(R.id.renjun);
		// The same star value drives the rating bar and the text label, which adds a score suffix.
		pingjia.setRating(mShop.getShop_star());
		pingjiat.setText(mShop.getShop_star()+"分");
		renjun.setText("场均¥"+mShop.getShop_average_unit_price());
		// Activity name shows only when non-null and non-empty; otherwise the view is hidden.
		if(mShop.getShop_activity_name()!=null&&!mShop.getShop_activity_name().equals("")){
			info.setVisibility(View.VISIBLE);
			info.setText(mShop.getShop_activity_name());
		}else{
			info.setVisibility(View.GONE);
		}
		// Zero points hides the note; any other value, including a negative one, shows it with the
		// number inserted.
		if(mShop.getShop_give_point()==0){
			saoma.setVisibility(View.GONE);
		}else{
			saoma.setVisibility(View.VISIBLE);
			saoma.setText("到店扫码赚"+mShop.getShop_give_point()+"积分");
		}
		name.setText(mShop.getShop_name());
		// Floor name and shop number are joined with no separator, so "3F" and "A12" give "3FA12".
		addr.setText(mShop.getShop_floor_name()+mShop.getShop_no());
		LoadImage.loadImage(context, img, null, null, StringUtil.IMG_URL+mShop.getShop_head());
		return convertView;
	}

}

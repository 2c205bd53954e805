/*
 * Fills grid cells from Img beans with a caption and a picture. The caption is set at once. The
 * picture is fetched by LoadImage on a background thread from StringUtil.IMG_URL plus the bean's
 * path, and is shown when it arrives.
 */
package com.dratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratador.R;
import com.dratador.bean.Img;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter{
	
	private ArrayList<Img> datalist;
	private Context context;
	public ImgGridAdapter(ArrayList<Img> datalist,Context context) {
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
			convertView= inflater.inflate(R.layout.grid_img_item, null);
		}
		Img mImg=datalist.get(position);
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		info.setText(mImg.getI_des());
		// The image view is not cleared first, so a recycled cell keeps its earlier picture until
		// the new one is decoded. LoadImage does not use the two null arguments.
		LoadImage.loadImage(context, img, null, null, StringUtil.IMG_URL+mImg.getI_url());
		return convertView;
	}
}

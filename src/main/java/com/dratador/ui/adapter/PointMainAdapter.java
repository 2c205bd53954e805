/*
 * Fills rows from Point beans with the type name, the detail, the time, the point value and an
 * optional head image. The text fields are set on every call. The head image is downloaded in the
 * background only when the bean has a head path.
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
import com.dratador.bean.Point;
import com.dratador.util.LoadImage;
import com.dratador.util.StringUtil;

import java.util.ArrayList;

public class PointMainAdapter extends BaseAdapter{
	
	private ArrayList<Point> datalist;
	private Context context;
	public PointMainAdapter(ArrayList<Point> datalist,Context context) {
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
		// A recycled row is reused as it is, so any field that is not set again keeps its old
		// content.
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView= inflater.inflate(R.layout.point_list_item, null);
		}
		Point mPoint=datalist.get(position);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView info=(TextView) convertView.findViewById(R.id.info);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView price=(TextView) convertView.findViewById(R.id.price);
		ImageView head=(ImageView) convertView.findViewById(R.id.head);
		name.setText(mPoint.getPointtypename());
		info.setText(mPoint.getOpdetail());
		time.setText(mPoint.getOptime());
		// setText receives whatever getPointvalue returns, with no formatting added.
		price.setText(mPoint.getPointvalue());
		// With no head path the image view is left untouched. It keeps the layout's default on a
		// fresh row, or a previous point's picture on a recycled one.
		if(mPoint.getShead()!=null){
			// The stored path is relative and is put after StringUtil.IMG_URL, e.g. "a.png" loads
			// IMG_URL + "a.png".
			LoadImage.loadImage(context, head, null, null, StringUtil.IMG_URL+mPoint.getShead());
		}
		return convertView;
	}
}

/*
 * Shows second-level categories, each with a name and an image fetched through FinalBitmapUtil
 * from a fixed server prefix plus the navImage path, and forwards taps to a MyClicker. Each row's
 * HashMap is stored as the tag of its ll_bg layout, so the click handler gets the tapped view and
 * can read that map back. The list is held by reference, and null becomes an empty list.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CategoryTwoAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;
	private MyClicker myclicker;
	
	public CategoryTwoAdapter(Context context,ArrayList list,MyClicker myclicker){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
		this.myclicker = myclicker;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(ArrayList list){
		if(list==null){
			this.list = new ArrayList();
		}else{
			this.list = list;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_category_two, null);
			holder = new ViewHolder();
			holder.tv_category_name = (TextView) convertView
					.findViewById(R.id.tv_category_name);
			holder.iv_category_two = (ImageView) convertView
					.findViewById(R.id.iv_category_two);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
			// Attached only on inflation, so recycled rows keep this listener. It always reports
			// code 1, and the row's identity comes from the tag set in getView, not from anything
			// captured here.
			holder.ll_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myclicker.myClick(v,1);
				}
			});
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		// Refreshed on every bind so a reused row reports the map for its current position.
		holder.ll_bg.setTag(hashMap);
		if(hashMap.containsKey("categoryName")){
			String goods_name = ""+hashMap.get("categoryName");
			holder.tv_category_name.setText(goods_name);
		}
		// Without a navImage key no load starts, so a recycled row keeps its earlier image.
		if(hashMap.containsKey("navImage")){
			String goods_img = ""+hashMap.get("navImage");
			fb.displayForPicture(holder.iv_category_two, "http://203.0.113.10/"+goods_img);
		}
		
		return convertView;
	}
    class ViewHolder{
    	TextView tv_category_name;
    	ImageView iv_category_two;
    	LinearLayout ll_bg;
    }
}

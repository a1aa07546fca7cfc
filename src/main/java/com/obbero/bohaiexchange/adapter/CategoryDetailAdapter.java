/*
 * Shows goods in the item_goods_gv layout from a list of HashMaps and forwards row clicks to a
 * MyClicker. getView binds the name, picture, unit price and unit from each map. It also stores
 * the map itself as the tag of the row's background layout, so the click callback can tell which
 * item was pressed. The list is held by reference, and null becomes an empty list.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CategoryDetailAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;
	private MyClicker myCliker;
	
	public CategoryDetailAdapter(Context context,ArrayList list,MyClicker myCliker){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
		this.myCliker = myCliker;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	public void setData(ArrayList list){
		if(list==null){
			this.list = new ArrayList();
		}else{
			this.list = list;
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_goods_gv, null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.tv_unit = (TextView) convertView
					.findViewById(R.id.tv_unit);
			// The listener is attached once, when the row is inflated, and is kept across
			// recycling. It always reports code 1 with the clicked view, whose tag is refreshed in
			// every getView call below.
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myCliker.myClick(v,1);
				}
			});
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		// Set on every bind so a recycled row's click reports the map for its current position,
		// not the one it was first inflated for.
		holder.rl_bg.setTag(hashMap);
		if(hashMap.containsKey("name")){
			String goods_name = ""+hashMap.get("name");
			holder.tv_goods_name.setText(goods_name);
		}
		if(hashMap.containsKey("popPicture")){
			String goods_img = ""+hashMap.get("popPicture");
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/"+goods_img);
		}
		
		if(hashMap.containsKey("unitPrice")){
			String shop_price = ""+hashMap.get("unitPrice");
			holder.tv_price.setText("￥"+shop_price);
		}
		// A non-empty unit, as judged by StringUtil.isEmpty, shows as a slash suffix; for example
		// kg gives /kg after the price. Otherwise the field is made INVISIBLE, which keeps its
		// space in the layout. With no unit key, the visibility stays as the recycled row left it.
		if(hashMap.containsKey("unit")){
			String unit = ""+hashMap.get("unit");
			if(!StringUtil.isEmpty(unit)){
				holder.tv_unit.setVisibility(View.VISIBLE);
				holder.tv_unit.setText("/"+unit);
			}else{
				holder.tv_unit.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
    class ViewHolder{
    	TextView tv_goods_name;
    	TextView tv_price;
    	ImageView iv_goods;
    	TextView tv_unit;
    	RelativeLayout rl_bg;
    }
}

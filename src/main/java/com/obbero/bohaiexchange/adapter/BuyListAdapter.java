/*
 * Renders purchased-item rows, one per HashMap in the backing list, into the item_buy_list layout.
 * The constructor and setData store the list by reference and replace null with an empty list.
 * getView reads the product name, picture, total price and two spec values from each map into a
 * recycled row through a ViewHolder. Pictures load through FinalBitmapUtil from a fixed server
 * prefix joined to the picture path.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bohaiexchange.R;
import com.obbero.utls.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class BuyListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;
	
	public BuyListAdapter(Context context,ArrayList list){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
	 * the list view after changing data.
	 */
	public void setData(ArrayList list){
		if(list==null){
			this.list = new ArrayList();
		}else{
			this.list = list;
		}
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once. Later calls reuse the
		// holder kept in the view's tag, so the layout must contain every id looked up here.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_buy_list, null);
			holder = new ViewHolder();
			holder.tv_title1 = (TextView) convertView
					.findViewById(R.id.tv_title1);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.tv_color = (TextView) convertView
					.findViewById(R.id.tv_color);
			holder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each element must be a HashMap or this cast throws. A missing key leaves its field
		// untouched, so a recycled row keeps what it showed for an earlier item. Because of the
		// string concatenation, a key mapped to null shows the text null.
		HashMap hashMap = (HashMap) list.get(position);
		if(hashMap.containsKey("productName")){
			String goods_name = ""+hashMap.get("productName");
			holder.tv_title1.setText(goods_name);
		}
		if(hashMap.containsKey("popPicture")){
			String goods_img = ""+hashMap.get("popPicture");
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/"+goods_img);
		}
		if(hashMap.containsKey("totalPrice")){
			String shop_price = ""+hashMap.get("totalPrice");
			holder.tv_price.setText("价格："+shop_price);
		}
		if(hashMap.containsKey("specValue2")){
			String specSize = ""+hashMap.get("specValue2");
			holder.tv_size.setText(specSize);
		}
		if(hashMap.containsKey("specValue1")){
			String specColor = ""+hashMap.get("specValue1");
			holder.tv_color.setText(specColor);
		}
		
		return convertView;
	}
    class ViewHolder{
    	TextView tv_title1;
    	TextView tv_price;
    	ImageView iv_goods;
    	TextView tv_num;
    	TextView tv_color;
    	TextView tv_size;
    	
    }
}

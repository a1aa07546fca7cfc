/*
 * Lays out a flat list of product maps two per row in item_main, so row p shows items 2p and 2p+1,
 * and the adapter count is the number of rows. A row shows a category header taken from its first
 * item's title. The header appears on the first row, and on later rows when the item just before
 * has a non-empty title that differs. Both cells report taps to the supplied MyClicker, with the
 * product map stored as the cell's tag.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

/**
 * 商品列表适配器
 */
@SuppressLint("UseSparseArrays")
public class GoodsListTwoAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList list;
	private FinalBitmapUtil fb;
	private MyClicker myclicker;
	
	final int TYPE_1 = 0;
    final int TYPE_2 = 1;
	
	//泛型不规范  可以解决？
	public GoodsListTwoAdapter(Context context, ArrayList list,MyClicker myclicker){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
		this.myclicker = myclicker;
	}
	
	public void setData(ArrayList list){
		if(list == null)
			this.list = new ArrayList();
		else
			this.list = list;
	}
	
	//每行显示两个商品
	@Override
	public int getCount() {
		// Rounds up so an odd leftover item still gets a row: 5 items give 2 + 1 = 3 rows, and 4
		// items give 2.
		return list.size() % 2 ==0 ? list.size()/2 : list.size()/2 +1;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.item_main,null);
			holder = new ViewHolder();
			holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.rl_one = (RelativeLayout) convertView.findViewById(R.id.rl_one);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			
			holder.rl_two = (RelativeLayout) convertView.findViewById(R.id.rl_two);
			holder.tv_goods_namee = (TextView) convertView.findViewById(R.id.tv_goods_namee);
			holder.tv_pricee = (TextView) convertView.findViewById(R.id.tv_pricee);
			holder.iv_goodss = (ImageView) convertView.findViewById(R.id.iv_goodss);
			holder.tv_unitt = (TextView) convertView.findViewById(R.id.tv_unitt);
			// Both cells are attached once per inflated row. The map tag set on each bind tells
			// the receiver which product was tapped.
			holder.rl_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			holder.rl_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myclicker.myClick(v, 1);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first cell always has an item because getCount never counts a row past the last
		// item; for 5 items, row 2 reads item 4.
		HashMap map1=(HashMap) list.get(position * 2 );
		holder.rl_one.setTag(map1);
		String title1 = null;
		if(map1.containsKey("title")){
			title1 = map1.get("title")+"";
		}
		 
		//上一个商品的分类标题
		String title0 = null;
		if(position!=0){
				// Item 2p-1 is the second item of the previous row. It always exists, because only
				// the final row can lack its second item.
				title0  =(String) ((HashMap) list.get(position * 2  - 1)).get("title") ;
		}
		
		// The second cell is filled only when item 2p+1 exists. With an odd count, the last row
		// has only a first item, and its second cell is hidden.
		if(position*2 + 1 < list.size()){
			HashMap map2=(HashMap) list.get(position * 2 + 1);
			holder.rl_two.setTag(map2);
			holder.rl_two.setVisibility(View.VISIBLE);
			
			if(map2.containsKey("name")){
				String goods_name=map2.get("name")+"";
				holder.tv_goods_namee.setText(goods_name);
			}
			if(map2.containsKey("popPicture")){
				String goods_img=map2.get("popPicture")+"";
				fb.displayForPicture(holder.iv_goodss, "http://203.0.113.10/" + goods_img);
			}
			if(map2.containsKey("unitPrice")){
				String shop_price=map2.get("unitPrice")+"";
				holder.tv_pricee.setText("￥"+shop_price);
			}
			if(map2.containsKey("unit")){
				String unit=map2.get("unit")+"";
				holder.tv_unitt.setVisibility(View.VISIBLE);
				// The unit is trimmed before the StringUtil.isEmpty check, so surrounding spaces
				// alone are not shown as a unit.
				if(!StringUtil.isEmpty(unit.trim()))
					holder.tv_unitt.setText("/" + unit);
				else
					holder.tv_unitt.setVisibility(View.INVISIBLE);
			}
		}else{
			// INVISIBLE rather than GONE keeps the empty second cell's space in the row layout.
			holder.rl_two.setVisibility(View.INVISIBLE);
		}
		
		
		// The header is hidden when the previous item has no title or has the same title as this
		// row's first item. With titles A,A,A,B,B, row 0 shows A. Row 1 compares item 1 (A) with
		// item 2 (A) and hides. Row 2 compares item 3 (B) with item 4 (B) and hides, so a category
		// that begins in a second cell gets no header of its own.
		if(position != 0 && (TextUtils.isEmpty(title0) || title0.equals(title1))){
			holder.rl_title.setVisibility(View.GONE);
		}else{
			holder.tv_title.setText(title1);
			holder.rl_title.setVisibility(View.VISIBLE);
		}
		
		// First-cell fields are bound after the header. As in the second cell, each field is
		// written only when its key exists.
		if(map1.containsKey("name")){
			String goods_name=map1.get("name")+"";
			holder.tv_goods_name.setText(goods_name);
		}
		if(map1.containsKey("popPicture")){
			String goods_img=map1.get("popPicture")+"";
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/" + goods_img);
		}
		if(map1.containsKey("unitPrice")){
			String shop_price=map1.get("unitPrice")+"";
			holder.tv_price.setText("￥"+shop_price);
		}
		if(map1.containsKey("unit")){
			String unit=map1.get("unit")+"";
			holder.tv_unit.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(unit.trim()))
				holder.tv_unit.setText("/" + unit);
			else
				holder.tv_unit.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_goods,iv_goodss;
		TextView tv_unit,tv_goods_name,tv_price,tv_title,tv_unitt,tv_pricee,tv_goods_namee;
		RelativeLayout rl_title,rl_one,rl_two;
	}
	
}

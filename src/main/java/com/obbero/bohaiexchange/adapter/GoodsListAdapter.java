/*
 * Binds product maps to item_goods_gv cells, one product per cell. Each cell shows the name, the
 * price with a ￥ prefix, an optional "/unit" suffix, and a picture loaded through FinalBitmapUtil
 * from a path under a fixed server root. Taps on a cell go to the supplied MyClicker, with the
 * product map set as the tapped layout's tag.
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

/**
 * 商品列表适配器
 */
@SuppressLint("UseSparseArrays")
public class GoodsListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList list;
	private FinalBitmapUtil fb;

	/**
	 * Click receiver shared by all cells; each call passes the tapped rl_bg layout and the
	 * constant 1.
	 */
	private MyClicker myCliker;
	//泛型不规范  可以解决？
	public GoodsListAdapter(Context context, ArrayList list,MyClicker myCliker){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
		this.myCliker = myCliker;
	}
	
	public void setData(ArrayList list){
		if(list == null)
			this.list = new ArrayList();
		else
			this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.item_goods_gv,null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			// Attached once per inflated cell. The map tag is refreshed on each bind, so a
			// recycled cell reports its current product.
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myCliker.myClick(v, 1);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap map=(HashMap) list.get(position);
		holder.rl_bg.setTag(map);
		if(map.containsKey("name")){
			String goods_name=map.get("name")+"";
			holder.tv_goods_name.setText(goods_name);
		}
		if(map.containsKey("popPicture")){
			String goods_img=map.get("popPicture")+"";
			// popPicture is a relative path appended to the fixed server root before
			// FinalBitmapUtil displays it.
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/" + goods_img);
		}
		if(map.containsKey("unitPrice")){
			String shop_price=map.get("unitPrice")+"";
			// The value is not formatted, so a unitPrice of 12.5 shows as "￥12.5".
			holder.tv_price.setText("￥"+shop_price);
		}
		if(map.containsKey("unit")){
			String unit=map.get("unit")+"";
			// Made visible first because a recycled cell may have been hidden by an earlier empty
			// unit. An empty unit then hides it with INVISIBLE, which keeps its space in the
			// layout.
			holder.tv_unit.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(unit))
				holder.tv_unit.setText("/" + unit);
			else
				holder.tv_unit.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView iv_goods;
		TextView tv_unit,tv_goods_name,tv_price;
		RelativeLayout rl_bg;
	}
}

/*
 * Shows cart lines in item_cart rows with the product name, picture, quantity, optional spec
 * labels, and a line total of unit price times quantity. getTotal computes the same product for
 * every line and sums them, so each line's unitPrice and number must parse as numbers. In both
 * places the price passes through StringUtil.removeBiFuhao before parsing.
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
import com.obbero.utls.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车列表适配器
 */
@SuppressLint("UseSparseArrays")
public class MyCartAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList list;
	private ArrayList<Boolean> mCheckedStates = new ArrayList<Boolean>();
	private FinalBitmapUtil fb;
	
	//泛型不规范  可以解决？
	public MyCartAdapter(Context context, ArrayList list){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context=context;
		fb = FinalBitmapUtil.create(context);
	}
	
	public void setData(ArrayList list){
		if(list == null)
			this.list = new ArrayList();
		else
			this.list = list;
	}

	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Walks the whole list, parsing unitPrice (after StringUtil.removeBiFuhao) and number as
	 * doubles and adding their product to the total. Lines of 10 × 2 and 3.5 × 4 give 20 + 14 =
	 * 34. Text that does not parse makes Double.parseDouble throw NumberFormatException, which
	 * propagates out of this method.
	 */
	public double getTotal(){
		double total = 0;
		// Declared outside the loop, so a line without unitPrice or number reuses the value read
		// from an earlier line.
		String money = "",number = "";
		for (int i = 0; i < list.size(); i++) {
			HashMap map = (HashMap) list.get(i);
			if (map.containsKey("unitPrice")) {
				money = map.get("unitPrice").toString();
			}
			if (map.containsKey("number")) {
				number = map.get("number").toString();
			}
			total = total + Double.parseDouble(StringUtil.removeBiFuhao(money)) * Double.parseDouble(number);
		}
		return total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.item_cart,null);
			holder = new ViewHolder();
			holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_item_total = (TextView) convertView.findViewById(R.id.tv_item_total);
			holder.iv_popPicture = (ImageView) convertView.findViewById(R.id.iv_popPicture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String Money = "",number = "";
		
		HashMap item = (HashMap) list.get(position);
		
		// A type of "0" hides both spec lines. Any other type shows them as "name:value" pairs;
		// specName1 Color with specValue1 Red gives "Color:Red". Without a type key, the views
		// keep whatever visibility they already had.
		if (item.containsKey("type")) {
			String type = item.get("type") + "";
			if("0".equals(type)){//类型为0时不显示规格
				holder.tv_color.setVisibility(View.GONE);
				holder.tv_size.setVisibility(View.GONE);
			}else{
				holder.tv_color.setVisibility(View.VISIBLE);
				holder.tv_size.setVisibility(View.VISIBLE);
				String specName1 = item.get("specName1") + "";
				String specName2 = item.get("specName2") + "";
				String specValue1 = item.get("specValue1") + "";
				String specValue2 = item.get("specValue2") + "";
				holder.tv_color.setText(specName1 + ":" + specValue1);
				holder.tv_size.setText(specName2 + ":" + specValue2);				
			}
		} 
		 
		if (item.containsKey("number")) {
			number = item.get("number") + "";
			holder.tv_number.setText("数量：" + number);
		}
		
		if (item.containsKey("name")) {
			String name = item.get("name") + "";
			holder.tv_goodsname.setText(name);
		}
		
		if (item.containsKey("unitPrice")) {
			Money = item.get("unitPrice") + "";
		} 
		
		if (item.containsKey("popPicture")) {
			String pic = item.get("popPicture")+"";
			fb.displayForPicture(holder.iv_popPicture, "http://203.0.113.10/" + pic);
		}
		// The line total uses the same arithmetic as getTotal and is passed through
		// StringUtil.getDouble for display; unitPrice 12.5 and number 3 give 37.5 before that
		// call. Text that does not parse as a number throws NumberFormatException while the row is
		// being bound.
		holder.tv_item_total.setText("价格：￥" + StringUtil.getDouble(Double.parseDouble(StringUtil.removeBiFuhao(Money)) * Double.parseDouble(number)+""));
		return convertView;
	}

	
	class ViewHolder {
		TextView tv_goodsname,tv_color,tv_size,tv_number,tv_item_total;
		ImageView iv_popPicture;
	}
}

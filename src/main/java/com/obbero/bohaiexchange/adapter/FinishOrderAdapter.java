/*
 * Binds a list of order maps to item_order rows, one order per row, writing the order number,
 * total, date, status and affixation value into text views. An order's detailList, when non-empty,
 * gets a new GoodsPicAdapter shown in a horizontal strip; otherwise the strip is hidden. Row
 * clicks go to the MyClicker passed in. The clicked layout carries the row's order map as its tag,
 * so the handler can tell which order was tapped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.customview.HorizontalListView;
import com.obbero.utls.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表适配器
 */
@SuppressLint("UseSparseArrays")
public class FinishOrderAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList list;

	private FinalBitmapUtil fb;
	private GoodsPicAdapter goodsPicAdapter;
	private ArrayList aList2,list2;
	
	/**
	 * Receives every row click; it is called with the clicked item_order layout and the constant
	 * 1.
	 */
	private MyClicker myClicker;

	//泛型不规范  可以解决？
	public FinishOrderAdapter(Context context, ArrayList list,MyClicker myClicker){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context=context;
		fb = FinalBitmapUtil.create(context);
		this.myClicker = myClicker;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * A null list becomes an empty one, so getCount can call size without a null check. A non-null
	 * list is kept by reference, so later changes to it appear once the adapter is refreshed.
	 */
	public void setData(ArrayList list){
		if(list == null)
			this.list = new ArrayList();
		else
			this.list = list;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation, view lookups and the click listener happen only for a new row; recycled rows
		// reuse the ViewHolder stored in the view's tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.item_order,null);
			holder = new ViewHolder();
			holder.hlv_pic2 = (HorizontalListView) convertView.findViewById(R.id.hlv_pic2);
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tv_order_yun = (TextView) convertView.findViewById(R.id.tv_order_yun);
			holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
			holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.item_order = (RelativeLayout) convertView.findViewById(R.id.item_order);
			holder.ll_pic2 = (LinearLayout) convertView.findViewById(R.id.ll_pic2);
			// The listener is attached once per inflated view. It stays correct after recycling
			// because the tag on item_order is replaced on every bind.
			holder.item_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap order=(HashMap) list.get(position);
		// Each bind stores the current order map on the clickable layout, and that layout is the v
		// passed to myClick.
		holder.item_order.setTag(order);
		// Each value is turned into text by string concatenation without formatting, so a total of
		// 99.5 shows as "99.5".
		if(order.containsKey("orderId")){
			String order_no=order.get("orderId")+"";
			holder.tv_order_no.setText(order_no);
		}
		if(order.containsKey("totalCost")){
			String order_price=order.get("totalCost")+"";
			holder.tv_order_price.setText(order_price);
		}
		if(order.containsKey("orderDate")){
			String order_time=order.get("orderDate")+"";
			holder.tv_order_time.setText(order_time);
		}
		if(order.containsKey("statusName")){
			String order_state=order.get("statusName")+"";
			holder.tv_order_state.setText("订单状态："+order_state);
		}
		if(order.containsKey("affixation")){
			String order_yun=order.get("affixation")+"";
			holder.tv_order_yun.setText(order_yun);
		}
		if(order.containsKey("status")){
			String order_state=order.get("status")+"";
		}
		
		ArrayList smallList = (ArrayList) order.get("detailList");//获得商品的条目
		// A null or empty detailList hides the picture strip with GONE, so it takes no space in
		// the row.
		if(smallList!=null && smallList.size()>0){
			holder.ll_pic2.setVisibility(View.VISIBLE);
			initHorizontalListView(holder, smallList);
			
		}else{
			holder.ll_pic2.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_order_state,tv_order_no,tv_order_price,tv_order_time,tv_order_yun;
		ImageView iv_pic1,iv_pic2,iv_pic3,iv_pic4,iv_pic5;
		HorizontalListView hlv_pic2;
		RelativeLayout item_order;
		LinearLayout ll_pic2;
	}
	
	/**
	 * Builds a fresh GoodsPicAdapter for the detail list on every bind rather than reusing the
	 * goodsPicAdapter field.
	 */
	private void initHorizontalListView(ViewHolder holder,ArrayList list){
		GoodsPicAdapter goodsPicAdapter = new GoodsPicAdapter(context, list);
		holder.hlv_pic2.setAdapter(goodsPicAdapter);
	}
}

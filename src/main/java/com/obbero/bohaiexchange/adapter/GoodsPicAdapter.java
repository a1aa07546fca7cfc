/*
 * Adapter that turns a list of HashMap rows into small goods-picture cells. Each cell gets an
 * image loaded through FinalBitmapUtil and an "x"-prefixed quantity. Rows are read by key, and
 * each key is optional.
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

/**
 * 订单中商品小图适配器
 */
@SuppressLint("UseSparseArrays")
public class GoodsPicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied. Changes the caller makes to it appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;

	public GoodsPicAdapter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
	}

	/**
	 * A null list becomes an empty one, so getCount never sees null. This method does not call
	 * notifyDataSetChanged; callers must.
	 */
	public void setData(ArrayList list) {
		if (list == null) {
			this.list = new ArrayList();
		} else {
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
		// A new view gets a ViewHolder stored as its tag, and recycled views reuse it, so
		// findViewById runs once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_pic, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		if (hashMap.containsKey("popPicture")) {
			String popPicture = "" + hashMap.get("popPicture");
			// The stored picture path is appended to a fixed server base to form the full image
			// URL.
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/" + popPicture);
		}
		if (hashMap.containsKey("quantity")) {
			String quantity = "" + hashMap.get("quantity");
			// Example: a quantity of 3 is shown as "x3".
			holder.tv_num.setText("x" + quantity);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_goods;
		TextView tv_num;
	}
}

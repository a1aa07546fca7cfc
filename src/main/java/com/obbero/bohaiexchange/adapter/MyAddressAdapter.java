/*
 * Adapter for the shipping address list. Each HashMap row becomes a name, a mobile number and one
 * address line joined from the area name and the street address. Like the other adapters here, it
 * uses a null-safe setData and a ViewHolder on recycled views.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.bohaiexchange.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址列表适配器
 */
@SuppressLint("UseSparseArrays")
public class MyAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, and replaced rather than copied by setData.
	 */
	private ArrayList list;

	public MyAddressAdapter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		setData(list);
	}

	/**
	 * A null list becomes an empty one, so getCount and getItem never see null.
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
		// Inflates and caches the three TextViews only on first use, and recycled views take them
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		if (hashMap.containsKey("name")) {
			String name = "" + hashMap.get("name");
			holder.tv_name.setText(name);
		}
		if (hashMap.containsKey("mobile")) {
			String mobile = "" + hashMap.get("mobile");
			holder.tv_phone.setText(mobile);
		}
		// 地址 = 省市区 + 详细地址
		String address = "";
		// Joined with no separator. Example: an area of "A Province B City" and a home address of
		// "No. 1 Road" give "A Province B CityNo. 1 Road". With only one key present, that part
		// stands alone; with neither, the text is set to "".
		if (hashMap.containsKey("fullAreaName")) {
			address = "" + hashMap.get("fullAreaName");
		}
		if (hashMap.containsKey("homeAddress")) {
			address = address + hashMap.get("homeAddress");
		}
		// Always set, even to "", so a recycled row never keeps the previous row's address.
		holder.tv_address.setText(address);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
	}
}

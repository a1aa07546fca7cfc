/*
 * Shows a list of values as selectable chips, each labelled with the value's string form. A
 * parallel list of flags marks at most one chip as selected. setBoolean moves the selection, and
 * getView paints the selected chip with popup_checked and the others with check_bg.
 */
package com.obbero.bohaiexchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.bohaiexchange.R;

import java.util.ArrayList;

public class GoodsColorAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList arrayList;
	/**
	 * Holds one flag per item, all false at first. It is filled only in the constructor, so its
	 * size matches the list passed there; setData does not resize it.
	 */
	private ArrayList<Boolean> bArrayList;

	public GoodsColorAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		setData(arrayList);
		inflater = LayoutInflater.from(context);
		bArrayList = new ArrayList<Boolean>();
		for (int i = 0; i < this.arrayList.size(); i++) {
			bArrayList.add(false);
		}
	}

	public void setData(ArrayList arrayList) {
		if (arrayList == null)
			this.arrayList = new ArrayList();
		else
			this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets the flag at position and clears the rest, which gives single selection. A position
	 * outside the range clears every flag. The chips repaint only when getView runs again.
	 */
	public void setBoolean(int position) {
		for (int i = 0; i < bArrayList.size(); i++) {
			if (i == position) {
				bArrayList.set(i, true);
			} else {
				bArrayList.set(i, false);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_radiobutton, null);
			holder.radioButton = (TextView) convertView
					.findViewById(R.id.rb_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.radioButton.setText("" + arrayList.get(position));
		if (bArrayList.get(position)) {
			holder.radioButton
					.setBackgroundResource(R.drawable.popup_checked);

		} else {
			holder.radioButton.setBackgroundResource(R.drawable.check_bg);
		}
		return convertView;
	}

	class ViewHolder {
		TextView radioButton;
	}

}

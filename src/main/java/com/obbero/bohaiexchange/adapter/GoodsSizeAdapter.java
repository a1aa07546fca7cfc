/*
 * Shows spec combinations as selectable chips. Each item is a map whose specValue1 and specValue2
 * are joined with a slash to form the label. Selection uses a parallel flag list: setBoolean marks
 * one position, and getView paints that chip with popup_checked and the rest with check_bg.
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
import java.util.HashMap;

public class GoodsSizeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList arrayList;
	/**
	 * Built once in the constructor with one false flag per item. setData leaves it unchanged, so
	 * its length stays that of the original list.
	 */
	private ArrayList<Boolean> bArrayList;

	public GoodsSizeAdapter(Context context, ArrayList arrayList) {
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
	 * Gives single selection: the given index becomes true and all others false. An index outside
	 * the range leaves nothing selected. Chip backgrounds change only after a redraw calls getView
	 * again.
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
		HashMap map=(HashMap) arrayList.get(position);
		// A missing key leaves that half of the label empty, so a map with only specValue1 of S
		// gives "S/", and a map with neither key gives "/".
		String specvalue1 = "";
		String specvalue2 = "";
		if(map.containsKey("specValue1")){
			specvalue1 = specvalue1 + map.get("specValue1");
		}
		if(map.containsKey("specValue2")){
			specvalue2 = specvalue2+ map.get("specValue2");
		}
		holder.radioButton.setText(specvalue1 + "/" + specvalue2);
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

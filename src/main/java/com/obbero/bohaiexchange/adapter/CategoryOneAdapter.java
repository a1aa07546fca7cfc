/*
 * Lists first-level categories and marks exactly one as selected. setData stores the list and
 * rebuilds a parallel Boolean list with the first entry true. setBoolean moves that single true
 * flag to a given position. getView styles each row from its flag: the selected row gets a
 * transparent background, red2 text and a visible left line, and the others get category_bg,
 * grey_black text and a hidden line. To change the selection, call setBoolean and then refresh the
 * view.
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

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CategoryOneAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList arrayList;
	private Context context;
	private ArrayList<Boolean> bArrayList;
	
	public CategoryOneAdapter(Context context,ArrayList arrayList){
		this.context = context;
		setData(arrayList);
		inflater  = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList arrayList){
		if(arrayList==null){
			this.arrayList = new ArrayList();
		}else{
			this.arrayList = arrayList;
		}
		// The flags are sized from each list given here. getView reads one flag per position,
		// so the list must not grow past that size later.
		bArrayList = new ArrayList<Boolean>();
		// the first category starts out selected
		for(int i=0;i<this.arrayList.size();i++){
			if(i==0){
				bArrayList.add(true);
			}else{
				bArrayList.add(false);
			}
		}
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
	 * Sets only the flag at position and clears all others; for example, with three categories
	 * setBoolean(2) gives false, false, true. A position outside the range clears every flag,
	 * leaving no row highlighted. The adapter is not notified here.
	 */
	public void setBoolean(int position){
		for(int i=0;i<bArrayList.size();i++){
			if(i==position){
				bArrayList.set(i, true);
			}else{
				bArrayList.set(i, false);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_category_one, null);
			holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.iv_left_line = (ImageView) convertView.findViewById(R.id.iv_left_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) arrayList.get(position);
		if(hashMap.containsKey("categoryName")){
			holder.tv_category_name.setText(""+hashMap.get("categoryName"));
		}
		// The flag is read by position, so it follows the list order fixed when setData was last
		// called.
		if (bArrayList.get(position)) {
			holder.tv_category_name.setBackgroundResource(android.R.color.transparent);
			holder.tv_category_name.setTextColor(holder.tv_category_name.getResources().getColor(R.color.red2));
			holder.iv_left_line.setVisibility(View.VISIBLE);
		} else {
			holder.tv_category_name.setBackgroundResource(R.drawable.category_bg);
			holder.tv_category_name.setTextColor(holder.tv_category_name.getResources().getColor(R.color.grey_black));
			holder.iv_left_line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
    class ViewHolder{
    	TextView tv_category_name;
    	ImageView iv_left_line;
    }
}

/*
 * Renders user comments into item_comment, one HashMap per row. Each row shows a heading made of
 * the commenter's name and a rating label in brackets, the time, the text, and a head image loaded
 * through FinalBitmapUtil from a fixed server prefix. The list is held by reference, and null
 * becomes an empty list.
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

@SuppressLint("UseSparseArrays")
public class CommentAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;
	
	public CommentAdapter(Context context,ArrayList list){
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
	}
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
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.tv_name_appLevel = (TextView) convertView
					.findViewById(R.id.tv_name_appLevel);
			holder.tv_appTime = (TextView) convertView
					.findViewById(R.id.tv_appTime);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.iv_headImage = (ImageView) convertView
					.findViewById(R.id.iv_headImage);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		
		// Defaults to an empty string so the heading can still be built when there is no name key.
		String name = "";
		if(hashMap.containsKey("name")){
			name = ""+hashMap.get("name");
		}
		
		if(hashMap.containsKey("appLevel")){
			String applevel = ""+hashMap.get("appLevel");
			// The numeric level picks one of three labels: below 2 gives a negative review label,
			// 2 or 3 a neutral one, and 4 or 5 a positive one. Any other value, such as 6, falls
			// through every branch and the raw appLevel text is shown, giving name(6).
			int level = StringUtil.strToInt(applevel);
			if(level<2){
				applevel = "差评";
			}else if(level==2||level==3){
				applevel = "中评";
			}else if(level==4||level==5){
				applevel = "好评";
			}
			// The heading is set only when appLevel exists. A row without it keeps the heading of
			// the recycled view, even if a name is present.
			holder.tv_name_appLevel.setText(name+"("+applevel+")");
		}
		if(hashMap.containsKey("appTime")){
			String appTime = ""+hashMap.get("appTime");
			holder.tv_appTime.setText(appTime);
		}
		if(hashMap.containsKey("description")){
			String description = ""+hashMap.get("description");
			holder.tv_description.setText(description);
		}
		// Without a headImage key no load starts, so a recycled row keeps the earlier avatar.
		if(hashMap.containsKey("headImage")){
			String headimage = ""+hashMap.get("headImage");
			fb.displayForPicture(holder.iv_headImage, "http://203.0.113.10/"+headimage);
		}
		
		return convertView;
	}
    class ViewHolder{
    	TextView tv_name_appLevel;
    	TextView tv_appTime;
    	TextView tv_description;
    	ImageView iv_headImage;
    }
}

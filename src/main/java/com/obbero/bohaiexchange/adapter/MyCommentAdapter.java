/*
 * Adapter for the user's own review list. Each HashMap row fills a product name, a picture, a
 * rating label, a time and the review text. The whole row is one click target: the row map is
 * stored as ll_big's tag, and the listener passes the clicked view to MyClicker with code 0. The
 * receiver can therefore read the map from v.getTag().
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
import android.widget.TextView;

import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的评价列表适配器
 */
@SuppressLint("UseSparseArrays")
public class MyCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList list;
	private Context context;
	private FinalBitmapUtil fb;
	/**
	 * Receives every row click, so it must be non-null by the time a row is tapped.
	 */
	private MyClicker myClicker;

	public MyCommentAdapter(Context context, ArrayList list, MyClicker myClicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		this.context = context;
		fb = FinalBitmapUtil.create(context);
		this.myClicker = myClicker;
	}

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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycomment, null);
			holder = new ViewHolder();
			holder.ll_big = (LinearLayout) convertView.findViewById(R.id.ll_big);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_appTime = (TextView) convertView.findViewById(R.id.tv_appTime);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			// 点击条目, 条目的数据在tag中
			holder.ll_big.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap hashMap = (HashMap) list.get(position);
		// Set on every bind, not only on inflate, so a click on a recycled view reports the row it
		// now shows.
		holder.ll_big.setTag(hashMap);

		if (hashMap.containsKey("productName")) {
			String productName = "" + hashMap.get("productName");
			holder.tv_goods_name.setText(productName);
		}
		if (hashMap.containsKey("productPopPicture")) {
			String productPopPicture = "" + hashMap.get("productPopPicture");
			// The product picture path is appended to a fixed server base before loading.
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/" + productPopPicture);
		}
		if (hashMap.containsKey("appLevel")) {
			String applevel = "" + hashMap.get("appLevel");
			// StringUtil.strToInt gives the number that picks the label. Below 2 gives 差评
			// (negative), 2 or 3 gives 中评 (neutral), and 4 or 5 gives 好评 (positive). Example: "4"
			// becomes 好评.
			int level = StringUtil.strToInt(applevel);
			if (level < 2) {
				applevel = "差评";
			} else if (level == 2 || level == 3) {
				applevel = "中评";
			} else if (level == 4 || level == 5) {
				applevel = "好评";
			}
			holder.tv_level.setText(applevel);
		}
		if (hashMap.containsKey("appTime")) {
			String appTime = "" + hashMap.get("appTime");
			holder.tv_appTime.setText(appTime);
		}
		if (hashMap.containsKey("description")) {
			String description = "" + hashMap.get("description");
			holder.tv_description.setText(description);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_big;
		ImageView iv_goods;
		TextView tv_goods_name;
		TextView tv_level;
		TextView tv_appTime;
		TextView tv_description;
	}
}

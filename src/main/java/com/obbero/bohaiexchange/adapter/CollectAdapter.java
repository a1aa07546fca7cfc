/*
 * Lists collected goods and offers an edit mode in which rows can be ticked. Selection lives in
 * mCheckedStates, one Boolean per row index; the constructor fills it with false and setBooleans
 * resets it. getView draws the tick from that flag. Its click listener either toggles the flag and
 * reports code 2, or, in normal mode, copies the row into detailList and reports code 1.
 * getSelectsList and isAllSelect read the flags, and edit switches the mode, which takes effect on
 * the next bind.
 */
package com.obbero.bohaiexchange.adapter;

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

import java.util.ArrayList;
import java.util.HashMap;

public class CollectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList list;
	private ArrayList detailList;
	private FinalBitmapUtil fb;
	private Context context;
	private MyClicker myClicker;
	/**
	 * Index i holds the tick state of row i. The flags must cover every position getView is asked
	 * for and must not outnumber the rows, since getView and getSelectsList both index by the same
	 * number.
	 */
	private ArrayList<Boolean> mCheckedStates = new ArrayList<Boolean>();
	private boolean isEditer;

	public ArrayList<Boolean> getCheckedState() {
		return mCheckedStates;
	}

	/**
	 * Walks the flags and collects the row at each true index into a new list; for example, flags
	 * false, true, true give rows 1 and 2. With no flags the result is empty.
	 */
	public ArrayList getSelectsList() {
		ArrayList selectsList = new ArrayList();
		for (int i = 0; i < mCheckedStates.size(); i++) {
			if (mCheckedStates.get(i)) {
				selectsList.add(list.get(i));
			}
		}
		return selectsList;
	}

	/**
	 * Clears the flags first, so a null or empty list leaves none. Otherwise it adds one flag per
	 * element, all set to isCheked, which is how select-all and clear-all are done. Only the
	 * list's size is used, not its contents.
	 */
	public void setBooleans(ArrayList list, boolean isCheked) {
		mCheckedStates.clear();
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			mCheckedStates.add(isCheked);
		}
	}

	public ArrayList getDetailList() {
		return detailList;
	}

	public CollectAdapter(Context context, ArrayList list, MyClicker myClicker) {
		inflater = LayoutInflater.from(context);
		setData(list);
		fb = FinalBitmapUtil.create(context);
		this.context = context;
		this.myClicker = myClicker;
		for (int i = 0; i < this.list.size(); i++) {
			mCheckedStates.add(false);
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

	public void setData(ArrayList list) {
		if (list == null) {
			this.list = new ArrayList();
		} else {
			this.list = list;
		}
	}

	public boolean isAllSelect() {
		// Also true when there are no flags, since an empty list contains no false.
		return mCheckedStates != null && !mCheckedStates.contains(false);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collects, null);
			holder = new ViewHolder();

			holder.rl_collect = (RelativeLayout) convertView
					.findViewById(R.id.rl_collect);
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.rl_collect = (RelativeLayout) convertView
					.findViewById(R.id.rl_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isEditer) {
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.iv_select.setImageResource(R.drawable.select);
		} else {
			holder.iv_select.setVisibility(View.INVISIBLE);
		}
		// The tick image follows the stored flag for this position.
		if (mCheckedStates.get(pos)) {
			holder.iv_select.setImageResource(R.drawable.selected);
		} else {
			holder.iv_select.setImageResource(R.drawable.select);
		}
		final int position = pos;
		// The row index is put on the view's tag and read back in onClick to pick both the flag
		// and the list element.
		holder.rl_collect.setTag(pos);
		// in edit mode a click toggles the selection, otherwise it opens the item
		holder.rl_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (isEditer) {
					// Flips the flag and the tick image together, so the icon matches the new
					// state before the caller hears of it through code 2.
					if (mCheckedStates.get(pos)) {
						holder.iv_select.setImageResource(R.drawable.select);
						mCheckedStates.set(position, false);
					} else {
						holder.iv_select.setImageResource(R.drawable.selected);
						mCheckedStates.set(position, true);

					}
					myClicker.myClick(v, 2);
				} else {
					// detailList is filled before the callback so the handler for code 1 can read the
					// row through getDetailList.
					detailList = new ArrayList();
					detailList.add(list.get(pos));
					myClicker.myClick(v, 1);
				}
			}
		});

		HashMap hashMap = (HashMap) list.get(pos);
		if (hashMap.containsKey("name")) {
			String goods_name = "" + hashMap.get("name");
			holder.tv_goods_name.setText(goods_name);
		}
		if (hashMap.containsKey("popPicture")) {
			String goods_img = "" + hashMap.get("popPicture");
			fb.displayForPicture(holder.iv_goods, "http://203.0.113.10/" + goods_img);
		}
		if (hashMap.containsKey("unitPrice")) {
			String shop_price = "" + hashMap.get("unitPrice");
			holder.tv_price.setText("￥" + shop_price);
		}
		if (hashMap.containsKey("unit")) {
			String unit = "" + hashMap.get("unit");
			holder.tv_unit.setText("/" + unit);
		}
		if (hashMap.containsKey("productId")) {
			String productId = "" + hashMap.get("productId");
		}
		return convertView;
	}

	/**
	 * Only stores the mode; the rows change once the list is redrawn.
	 */
	public void edit(boolean isEditer) {
		this.isEditer = isEditer;
	}

	class ViewHolder {
		TextView tv_goods_name;
		TextView tv_price;
		ImageView iv_goods;
		ImageView iv_select;
		TextView tv_unit;
		RelativeLayout rl_collect;
	}

}

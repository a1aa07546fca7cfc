/*
 * Shows cart rows, each a HashMap, in an editable list and keeps one Boolean per row in
 * mCheckedStates, matched to the data list by index. The constructor marks every row selected, and
 * getTotal and getArrayList then read only rows whose flag is true. Clicks on the plus, minus,
 * spec text and select icon go to the MyClicker with codes 1, 2, 3 and 4. The views carry the row
 * map or the position as their tag so the handler can find the row. Whoever removes a row from the
 * data list must call removeBooleans with the same index to keep both lists aligned.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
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
import com.obbero.utls.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理购物车的Adapter
 */
@SuppressLint("UseSparseArrays")
public class MyCartEditAdapter extends BaseAdapter {
    private LayoutInflater inflater;// 获取加载视图的类
    private Context context;// 上下文
    private MyClicker myclick;
    /**
     * 管理item选择状态的集合
     */
    private ArrayList<Boolean> mCheckedStates = new ArrayList<Boolean>();
    private FinalBitmapUtil bitmapUtil;// 图片获取类
    private ArrayList arrayList;
    private FinalBitmapUtil fb;

    /**
     * 构造方法
     */
    public MyCartEditAdapter(Context context, ArrayList arrayList, MyClicker myclick) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setData(arrayList);
        bitmapUtil = FinalBitmapUtil.create(context);
        this.myclick = myclick;

        // Runs after setData so the flags start with one true entry per row; a null or empty list
        // gives no flags.
        setBooleans(arrayList, true);
        fb = FinalBitmapUtil.create(context);
    }

    /**
     * 初始化集合
     */
    public void setBooleans(ArrayList mList, boolean checked) {
        // Clearing first makes repeated calls replace the flags instead of appending, so afterward
        // their count equals mList's size.
        mCheckedStates.clear();
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mCheckedStates.add(checked);
            }
        }
    }

    /**
     * True when no flag is false, so an empty flags list also counts as all selected.
     */
    public boolean isAllSelect() {
        return null == mCheckedStates ? false : !mCheckedStates.contains(false);
    }

    /**
     * Returns the live list, so the caller's edits change what getTotal and getView read.
     */
    public ArrayList<Boolean> getmCheckedStates() {
        return mCheckedStates;
    }

    /**
     * Shifts later flags down by one, as ArrayList.remove does on the data list; an index outside
     * the list throws IndexOutOfBoundsException.
     */
    public void removeBooleans(int position) {
        mCheckedStates.remove(position);
    }

    private void setData(ArrayList data) {
        // 如果没有数据，就使用一个空集合
        if (null != data) {
            this.arrayList = data;
        } else {
            this.arrayList = new ArrayList<HashMap<String, Object>>();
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
     * 计算总价的方法，遍历被选择的条目
     */
    public double getTotal() {
        // Adds unitPrice times number for each checked row; a checked row whose price parses to
        // 12.5 with number 3, plus an unchecked row, gives 37.5. A flags list shorter than the
        // data list makes get(i) throw.
        double total = 0.00;
        // Declared outside the loop, so a row lacking unitPrice or number uses the value read from
        // an earlier row; a checked first row lacking one parses an empty string and throws
        // NumberFormatException.
        String money = "";
        String number = "";
        for (int i = 0; i < arrayList.size(); i++) {
            HashMap map = (HashMap) arrayList.get(i);
            if (map.containsKey("unitPrice")) {
                money = map.get("unitPrice").toString();
            }
            if (map.containsKey("number")) {
                number = map.get("number").toString();
            }
            if (mCheckedStates.get(i)) {
                total += Double.parseDouble(StringUtil.removeBiFuhao(money)) * Double.parseDouble(number);
            }
        }
        return total;
    }

    /**
     * Builds a new list of only the checked rows in display order; the row maps themselves are the
     * same objects as in the data list.
     */
    public ArrayList getArrayList() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            if (mCheckedStates.get(i)) {
                list.add(arrayList.get(i));
            }
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView hv = null;
        if (null == convertView) {
            // Listeners are attached only when a row view is first built; they read the row from
            // tags set at each bind, so a recycled view acts on the row it now shows.
            convertView = inflater.inflate(R.layout.item_editcart, null);
            hv = new HoldView();
            hv.tv_color_size = (TextView) convertView.findViewById(R.id.tv_color_size);
            hv.tv_item_total = (TextView) convertView.findViewById(R.id.tv_item_total);
            hv.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            hv.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            hv.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            hv.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
            hv.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            hv.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);

            hv.iv_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myclick.myClick(v, 1);
                }
            });

            hv.iv_jian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myclick.myClick(v, 2);
                }
            });
            hv.tv_color_size.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myclick.myClick(v, 3);
                }
            });

            hv.iv_selected.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (mCheckedStates.get(pos)) {
                        ((ImageView) v).setImageResource(R.drawable.cart_noselected);
                        mCheckedStates.set(pos, false);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.cart_selected);
                        mCheckedStates.set(pos, true);
                    }
                    // Called after the flag and icon change, so the handler sees the new selection
                    // state.
                    myclick.myClick(v, 4);
                }
            });

            convertView.setTag(hv);
        } else {
            hv = (HoldView) convertView.getTag();
        }
        // The icon is set on every bind because a recycled view may still show another row's
        // state.
        if (mCheckedStates.get(position)) {
            hv.iv_selected.setImageResource(R.drawable.cart_selected);
        } else {
            hv.iv_selected.setImageResource(R.drawable.cart_noselected);
        }
        hv.iv_selected.setTag(position);

        HashMap<String, Object> hm = (HashMap<String, Object>) arrayList.get(position);
        hv.iv_add.setTag(hm);
        hv.iv_jian.setTag(hm);
        hv.tv_color_size.setTag(hm);

        String Money = "";
        String number = "";

        hv.iv_selected.setTag(position);
        // Only type "model" shows the spec lines, and a missing spec key prints as "null"; without
        // a type key the recycled view's visibility stays.
        if (hm.containsKey("type")) {
            String type = hm.get("type") + "";
            if ("model".equals(type)) {
                hv.tv_color_size.setVisibility(View.VISIBLE);
                String specName1 = hm.get("specName1") + "";
                String specName2 = hm.get("specName2") + "";
                String specValue1 = hm.get("specValue1") + "";
                String specValue2 = hm.get("specValue2") + "";
                hv.tv_color_size.setText(specName1 + ":" + specValue1 + "\n" + specName2 + ":" + specValue2);
            } else {
                hv.tv_color_size.setVisibility(View.GONE);
            }
        }
        if (hm.containsKey("number")) {
            number = hm.get("number") + "";
            hv.tv_number.setText(number);
        }
        if (hm.containsKey("unitPrice")) {
            Money = hm.get("unitPrice") + "";
        }

        if (hm.containsKey("popPicture")) {
            String pic = hm.get("popPicture") + "";
            fb.displayForPicture(hv.iv_logo, "http://203.0.113.10/" + pic);
        }

        // Row total is price times number, e.g. 12.5 and 2 give 25.0, formatted by
        // StringUtil.getDouble after ￥; an empty price or number throws NumberFormatException.
        hv.tv_item_total.setText("￥" + StringUtil.getDouble((Double.parseDouble(StringUtil.removeBiFuhao(Money)) * Double.parseDouble(number)) + ""));
        return convertView;
    }

    /**
     * 属性复用结构体
     */
    class HoldView {
        /**
         * Lookups run once per inflated view, and the holder is kept in the view's tag.
         */
        TextView tv_color_size;
        TextView tv_item_total;
        TextView tv_number;
        ImageView iv_selected;
        ImageView iv_logo;
        ImageView iv_jian;
        ImageView iv_add;
        RelativeLayout rl_bg;
    }
}

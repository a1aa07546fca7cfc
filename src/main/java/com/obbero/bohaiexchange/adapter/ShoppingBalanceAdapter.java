/*
 * Lists the goods being settled, each a HashMap, showing name, picture, up to two spec lines,
 * quantity and a line price. The line price is unitPrice times number, computed at each bind and
 * formatted by StringUtil.getDouble. Nothing is clickable; views are recycled through a ViewHolder
 * kept in each view's tag.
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

/**
 * 结算商品列表的Adapter
 */
@SuppressLint("UseSparseArrays")
public class ShoppingBalanceAdapter extends BaseAdapter {

    private FinalBitmapUtil fb;// 图片获取类
    private LayoutInflater inflater;// 加载视图的类
    private Context context;// 上下文
    private String num;
    private ArrayList list;

    public ShoppingBalanceAdapter(Context mContext, ArrayList list) {
        this.inflater = LayoutInflater.from(mContext);
        setData(list);
        this.context = mContext;
        fb = FinalBitmapUtil.create(context);
    }

    /**
     * 给集合赋值
     *
     * @param data
     */
    public void setData(ArrayList data) {

        // The caller's list is kept as is; null becomes an empty list so getCount returns 0.
        if (null != data) {
            this.list = data;
        } else {
            this.list = new ArrayList<HashMap<String, Object>>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_shoppingbalance, null);
            vh = new ViewHolder();
            vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            vh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            vh.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            vh.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            vh.textView5 = (TextView) convertView.findViewById(R.id.textView5);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Reset for each row, so a row without these keys does not take values from another row.
        String Money = "";
        String number = "";

        HashMap<String, Object> hm = (HashMap<String, Object>) list.get(position);
        if (hm.containsKey("type")) {
            String type = hm.get("type") + "";
            // Type "0" hides both spec lines; any other type shows them, and a missing spec key
            // prints as "null". Without a type key the recycled view's visibility stays.
            if ("0".equals(type)) {
                vh.textView2.setVisibility(View.GONE);
                vh.textView3.setVisibility(View.GONE);
            } else {
                vh.textView2.setVisibility(View.VISIBLE);
                vh.textView3.setVisibility(View.VISIBLE);
                String specName1 = hm.get("specName1") + "";
                String specName2 = hm.get("specName2") + "";
                String specValue1 = hm.get("specValue1") + "";
                String specValue2 = hm.get("specValue2") + "";
                vh.textView2.setText(specName1 + ":" + specValue1);
                vh.textView3.setText(specName2 + ":" + specValue2);
            }
        }
        if (hm.containsKey("number")) {
            number = hm.get("number") + "";
            // The label shows quantity followed by the number as stored.
            vh.textView4.setText("数量：" + number);
        }
        if (hm.containsKey("name")) {
            String name = hm.get("name") + "";
            vh.textView1.setText(name);
        }
        // The raw unitPrice string feeds the price line; a price parsing to 8.5 with number 4
        // gives 34.0 before formatting.
        if (hm.containsKey("unitPrice")) {
            Money = hm.get("unitPrice") + "";
        }

        if (hm.containsKey("popPicture")) {
            String pic = hm.get("popPicture") + "";
            // The relative picture path is joined to a fixed server address.
            fb.displayForPicture(vh.imageView1, "http://203.0.113.10/" + pic);
        }

        // A missing unitPrice or number leaves an empty string, and
        // parsing throws NumberFormatException.
        vh.textView5.setText("价格：￥" + StringUtil.getDouble(Double.parseDouble(StringUtil.removeBiFuhao(Money)) * Double.parseDouble(number) + ""));

        return convertView;

    }

    /**
     * 属性复用结构体
     */
    class ViewHolder {

        /**
         * textView1 holds the name, textView2 and textView3 the spec lines, textView4 the quantity
         * and textView5 the price, while imageView1 shows the picture.
         */
        TextView textView1;
        TextView textView2;
        ImageView imageView1;
        TextView textView3;
        TextView textView4;
        TextView textView5;
    }

}

/*
 * Binds order line rows, each a HashMap, to the item_buy_list layout, filling name, picture, total
 * price and the two spec values from their keys. Rows are built or recycled through the ViewHolder
 * kept in each view's tag, and no click handling is attached.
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

@SuppressLint("UseSparseArrays")
public class OrderDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 加载视图的类
    private Context context;// 上下文
    private ArrayList list;
    private FinalBitmapUtil fb;

    public OrderDetailAdapter(Context mContext, ArrayList data) {
        this.inflater = LayoutInflater.from(mContext);
        setData(data);
        this.context = mContext;
        fb = FinalBitmapUtil.create(context);
    }

    /**
     * Keeps the caller's list itself, or an empty list for null so getCount returns 0; the list
     * view is not redrawn until notifyDataSetChanged is called.
     */
    public void setData(ArrayList data) {
        if (null == data) {
            list = new ArrayList<HashMap<String, Object>>();
        } else {
            list = data;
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
        // A view is inflated only when none is offered for reuse; otherwise the holder in its tag
        // gives the child views without new lookups.
        ViewHolder vh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_buy_list, null);
            vh = new ViewHolder();
            vh.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
            vh.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> hm = (HashMap<String, Object>) list.get(position);
        // Each field is set only when its key exists, so a recycled view keeps the previous row's
        // text for any missing key.
        if (hm.containsKey("productName")) {
            String goods_name = "" + hm.get("productName");
            vh.tv_title1.setText(goods_name);
        }
        if (hm.containsKey("popPicture")) {
            String goods_img = "" + hm.get("popPicture");
            // The picture value is passed as given, without the server address the other adapters
            // prepend.
            fb.displayForPicture(vh.iv_goods, goods_img);
        }
        if (hm.containsKey("totalPrice")) {
            String shop_price = "" + hm.get("totalPrice");
            vh.tv_price.setText(shop_price);
        }

        // specValue2 goes to the size text and specValue1 to the color text.
        if (hm.containsKey("specValue2")) {
            String specValue2 = "" + hm.get("specValue2");
            vh.tv_size.setText(specValue2);
        }
        if (hm.containsKey("specValue1")) {
            String specValue1 = "" + hm.get("specValue1");
            vh.tv_color.setText(specValue1);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_title1;
        TextView tv_price;
        ImageView iv_goods;
        TextView tv_num;
        TextView tv_color;
        TextView tv_size;

    }
}

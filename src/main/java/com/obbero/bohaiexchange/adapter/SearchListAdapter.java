/*
 * Binds search results, each a HashMap, to the item_search_list layout with name, picture, price
 * and unit. A tap on a row's background goes to the MyClicker with code 1, and the row's map rides
 * in that view's tag so the handler can tell which item was tapped. Views are recycled through a
 * ViewHolder kept in each view's tag.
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

@SuppressLint("UseSparseArrays")
public class SearchListAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 加载视图的类
    private Context context;// 上下文
    private FinalBitmapUtil fb;
    private ArrayList list;
    private MyClicker myClicker;

    public SearchListAdapter(Context mContext, ArrayList data, MyClicker myClicker) {
        this.inflater = LayoutInflater.from(mContext);
        setData(data);
        this.context = mContext;
        fb = FinalBitmapUtil.create(context);
        this.myClicker = myClicker;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Stores the caller's list itself, or an empty list for null so getCount returns 0.
     */
    public void setData(ArrayList data) {
        if (null == data) {
            this.list = new ArrayList<HashMap<String, Object>>();
        } else {
            this.list = data;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_search_list, null);
            vh = new ViewHolder();
            vh.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            // Attached once per inflated view; the tag it reads is reset on each bind, so the
            // listener follows the row the view now shows.
            vh.rl_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myClicker.myClick(v, 1);
                }
            });
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> hm = (HashMap<String, Object>) list.get(position);
        // Set on every bind, before the data fields, so a recycled view reports its current row
        // when clicked.
        vh.rl_bg.setTag(hm);
        if (hm.containsKey("name")) {
            String goods_name = "" + hm.get("name");
            vh.tv_goods_name.setText(goods_name);
        }

        if (hm.containsKey("popPicture")) {
            String goods_img = "" + hm.get("popPicture");
            // The relative picture path is joined to a fixed server address before loading.
            fb.displayForPicture(vh.iv_goods, "http://203.0.113.10/" + goods_img);
        }

        if (hm.containsKey("unitPrice")) {
            String shop_price = "" + hm.get("unitPrice");
            // The price is shown as given after a ￥ sign, without parsing.
            vh.tv_price.setText("￥" + shop_price);
        }
        if (hm.containsKey("unit")) {
            String unit = "" + hm.get("unit");
            // An empty unit hides the text with INVISIBLE, which keeps its space in the layout;
            // without a unit key the view keeps the recycled row's state.
            if (!StringUtil.isEmpty(unit)) {
                vh.tv_unit.setVisibility(View.VISIBLE);
                vh.tv_unit.setText("/" + unit);
            } else {
                vh.tv_unit.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_price;
        ImageView iv_goods;
        TextView tv_unit;
        RelativeLayout rl_bg;

    }
}

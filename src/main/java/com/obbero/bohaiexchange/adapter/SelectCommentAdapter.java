/*
 * Lists order items, each a HashMap, for picking one to comment on, showing name, picture, total
 * price, spec values and a marker for items whose isApp is true. Tapping a row replaces touchList
 * with a one-item list of that row and then calls the MyClicker, passing the row's position as the
 * code. getArrayList hands that list back, so it is null before the first tap and afterward holds
 * only the latest tapped row.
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
public class SelectCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 加载视图的类
    private Context context;// 上下文
    private FinalBitmapUtil fb;
    private ArrayList list, touchList;
    private MyClicker myClicker;
    private boolean isApp;

    public SelectCommentAdapter(Context mContext, ArrayList data, MyClicker myClicker) {
        this.inflater = LayoutInflater.from(mContext);
        setData(data);
        this.context = mContext;
        fb = FinalBitmapUtil.create(context);
        this.myClicker = myClicker;
    }

    /**
     * Keeps the caller's list itself, or an empty list for null so getCount returns 0.
     */
    public void setData(ArrayList data) {
        if (null == data) {
            list = new ArrayList<HashMap<String, Object>>();
        } else {
            list = data;
        }
    }

    public ArrayList getArrayList() {
        return touchList;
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
        ViewHolder vh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_select_comment, null);
            vh = new ViewHolder();
            vh.select_comment = (RelativeLayout) convertView.findViewById(R.id.select_comment);
            vh.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tv_iscomment = (TextView) convertView.findViewById(R.id.tv_iscomment);
            vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
            vh.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

            // Made once per inflated view; it reads the position from the tag set on each bind, so
            // a recycled view reports the row it now shows.
            vh.select_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // A new list per tap, so a caller still holding the list from an earlier
                    // getArrayList call does not see it change.
                    touchList = new ArrayList();
                    touchList.add(list.get(pos));
                    // The second argument is the tapped position, not a fixed action code as in
                    // the other adapters.
                    myClicker.myClick(v, pos);
                }
            });

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since the click handler indexes list with it.
        vh.select_comment.setTag(position);

        HashMap<String, Object> hm = (HashMap<String, Object>) list.get(position);
        // Each field is set only when its key exists, so a recycled view keeps the previous row's
        // text for a missing key.
        if (hm.containsKey("productName")) {
            String goods_name = "" + hm.get("productName");
            vh.tv_title1.setText(goods_name);
        }
        if (hm.containsKey("popPicture")) {
            String goods_img = "" + hm.get("popPicture");
            // The relative picture path is joined to a fixed server address.
            fb.displayForPicture(vh.iv_goods, "http://203.0.113.10/" + goods_img);
        }
        if (hm.containsKey("totalPrice")) {
            String shop_price = "" + hm.get("totalPrice");
            vh.tv_price.setText(shop_price);
        }

        // Size shows specValue2 and color shows specValue1.
        if (hm.containsKey("specValue2")) {
            String specValue2 = "" + hm.get("specValue2");
            vh.tv_size.setText(specValue2);
        }
        if (hm.containsKey("specValue1")) {
            String specValue1 = "" + hm.get("specValue1");
            vh.tv_color.setText(specValue1);
        }
        // isApp is overwritten on every bind, so it holds the value of the row bound last.
        // tv_iscomment is hidden first, so a recycled row shows it only for a reviewed item.
        vh.tv_iscomment.setVisibility(View.GONE);
        if (hm.containsKey("isApp")) {
            String isAppText = "" + hm.get("isApp");
            // Parsed with StringUtil.strToBoolean; only a true result shows tv_iscomment.
            isApp = StringUtil.strToBoolean(isAppText);
            if (isApp) {
                vh.tv_iscomment.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout select_comment;
        TextView tv_title1;
        TextView tv_price;
        ImageView iv_goods;
        TextView tv_iscomment;
        TextView tv_num;
        TextView tv_color;
        TextView tv_size;

    }
}

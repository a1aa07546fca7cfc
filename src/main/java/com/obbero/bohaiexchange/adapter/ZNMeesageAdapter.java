/*
 * Binds a list of HashMap rows to message items, filling the title, content and send-time views
 * from the "title", "content" and "sendTime" keys. Views are cached in a ViewHolder stored as the
 * recycled view's tag. Each row's background forwards clicks to the supplied MyClicker with type
 * 0, and carries that row's map as its own tag so the handler can tell which message was tapped.
 */
package com.obbero.bohaiexchange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bohaiexchange.MyClicker;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.FinalBitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays") public class ZNMeesageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList list;
    private Context context;
    private FinalBitmapUtil fb;
    private MyClicker myclicker;

    public ZNMeesageAdapter(Context context, ArrayList list, MyClicker myclicker) {
        this.inflater = LayoutInflater.from(context);
        setData(list);
        this.context = context;
        fb = FinalBitmapUtil.create(context);
        this.myclicker = myclicker;
    }

    /**
     * A null list becomes an empty one, so getCount and getItem never dereference null. A non-null
     * list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public void setData(ArrayList mlist) {
        if (mlist == null) {
            list = new ArrayList();
        } else {
            list = mlist;
        }
    }

    @Override public int getCount() {
        return list.size();
    }

    @Override public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when rows are inserted or removed.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_znmessage, null);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.tv_add_tiem = (TextView) convertView.findViewById(R.id.tv_add_tiem);

            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            // Attached once per inflated view and reads no position; it relies on the tag reset on
            // every bind below.
            holder.rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    myclicker.myClick(v, 0);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap hashMap = (HashMap) list.get(position);
        // Re-tagged on every bind, because a recycled view's background still holds the previous
        // row's map.
        holder.rl_bg.setTag(hashMap);
        // A missing key leaves the recycled view's old text in place, and a null value under a
        // present key shows as "null" through the string concatenation.
        if (hashMap.containsKey("title")) {
            String title = hashMap.get("title") + "";
            holder.textView1.setText(title);
        }
        if (hashMap.containsKey("content")) {
            String content = hashMap.get("content") + "";
            holder.textView2.setText(content);
        }
        if (hashMap.containsKey("sendTime")) {
            String sendTime = hashMap.get("sendTime") + "";
            holder.tv_add_tiem.setText(sendTime);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView2, textView1, tv_add_tiem;
        RelativeLayout rl_bg;
    }
}

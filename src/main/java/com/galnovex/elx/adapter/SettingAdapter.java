/*
 * Feeds a list widget with one setting row per map in records: the "key" entry becomes the label,
 * "value" is parsed as a drawable resource id for the icon, and "select" toggles a marker view.
 * getView inflates a row only when the list passes back no recycled view. It then rewrites every
 * view it touches, so a reused row carries nothing over from its previous position. The final row
 * gets a different background from the others.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;

import java.util.List;
import java.util.Map;

/**
 * @Description 设置适配器
 */
public class SettingAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater = null;
    List<Map<String, String>> records;
    ExecuteCallback callback;

    public SettingAdapter(Context _context, List<Map<String, String>> _records,
                          ExecuteCallback _callback) {
        super();
        context = _context;
        callback = _callback;
        records = _records;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's label text rather than its map, or null if that map has no "key"
        // entry.
        return records.get(position).get("key");
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final int position = pos;
        final Map<String, String> bean = records.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.n_setting_item, null);
        }
        TextView addressbok_listitem_name = JYViewHolder.get(convertView,
                R.id.addressbok_listitem_name);
        ImageView n_setting_icon = JYViewHolder.get(convertView,
                R.id.n_setting_icon);

        View comm_listitem_content = JYViewHolder.get(convertView,R.id.comm_listitem_content);
        View newmsg_listitem_name = JYViewHolder.get(convertView,
                R.id.newmsg_listitem_name);

        addressbok_listitem_name.setText(bean.get("key"));
        // The "value" entry must hold a decimal integer, because parseInt throws
        // NumberFormatException for any other text and for a missing entry.
        int iconResId = Integer.parseInt(bean.get("value"));
        // String.valueOf turns a missing entry into the text "null", so only the exact text "yes"
        // shows the marker. INVISIBLE hides the marker but keeps its layout space.
        newmsg_listitem_name.setVisibility("yes".equals(String.valueOf(bean.get("select"))) ? View.VISIBLE : View.INVISIBLE);
        n_setting_icon.setImageBitmap(BitmapCache.getInstance().getBitmap(
                iconResId, context));
        // With 3 records, only position 2 gets the drawable background. Both branches set a
        // background so that a recycled row is always reset.
        if(position==records.size()-1){
            comm_listitem_content.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
        }else{
            comm_listitem_content.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

}

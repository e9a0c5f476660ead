/*
 * Feeds a Spinner with one row per string, drawing the closed spinner with one SDK layout and its
 * drop-down list with another, both found by resource name at run time.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * Lists the given texts in a Spinner of the report form. Each item is its text, so
 * getSelectedItem().toString() gives the chosen text.
 */
public class SpinnerBaseAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] items;

    public SpinnerBaseAdapter(Context context, String[] items) {
        this.mContext = context;
        // A null array becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row's position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, "evvenia_base_layout_report_sp_item", "evvenia_base_id_report_sp_item_tv");
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, "evvenia_base_layout_report_sp_dropdowm_item",
                "evvenia_base_id_report_dropdown_item_tv");
    }

    /**
     * Reuses convertView when Android passes one and inflates the named layout only otherwise;
     * either way the text view is found by its id and set to items[position]. Inflating with
     * attachToRoot false returns a view the Spinner can attach itself.
     */
    private View bind(int position, View convertView, ViewGroup parent, String layout, String textId) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), parent, false);
        }
        TextView textView = (TextView) view.findViewById(ResourceUtil.getId(mContext, textId));
        textView.setText(items[position]);
        return view;
    }
}

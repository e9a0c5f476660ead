/*
 * A dropdown PopupWindow that lists NationCodeBean entries, each as a code and a name, and hands
 * row taps to the listener set through setOnPopItemClickListener. The constructor inflates the
 * layout, binds the ListView to a GiantAdapter over the caller's own list and fixes the size,
 * capping the height at four rows. The caller changes that shared list and calls updateAdapter to
 * refresh it; showPop toggles the popup below an anchor, and destroy drops the list, the listeners
 * and the adapter.
 */
package com.evvenia.gup.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.NationCodeBean;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.ArrayList;

public class PopwinNationCode extends PopupWindow {

    private GiantAdapter adapter;
    private Activity mActivity;
    private View popView;
    private ListView listView;

    private OnPopClickListener mListener;
    private OnPopItemClicklListener mItemListener;

    /**
     * The same list object the adapter reads, so changes the caller makes show up after
     * updateAdapter.
     */
    private ArrayList<NationCodeBean> dataList;

    private int popWidth;
    private int popHeight;

    public PopwinNationCode(Activity mActivity,ArrayList<NationCodeBean> dataList,int width,int mHeight) {
        super();

        this.mActivity = mActivity;
        this.dataList = dataList;
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // popView must exist before initListView looks up the list inside it, and the list is set
        // up before the view becomes the content.
        popView = mInflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_gup_pop_nationcode"), null);
        initListView();
        setContentView(popView);

        // A positive width is fixed and kept in popWidth for updateAdapter; zero or a negative
        // value falls back to wrapping the content.
        if(width > 0){
            setWidth(width);
            popWidth = getWidth();
        }else {
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // mHeight is taken as one row's height: with four or more entries and, say, mHeight 100,
        // the popup is 400 pixels tall and the list scrolls; with fewer entries it wraps.
        if(mHeight > 0 && dataList.size() >= 4){//设置高度最多显示4个,超过4个显示滑动
            setHeight(mHeight * 4);
            popHeight = getHeight();
        }else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Focusable and outside-touchable together let a tap outside the popup or the back key
        // close it, and the transparent background keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    private void initListView() {


        listView = (ListView) popView.findViewById(ResourceUtil.getId(mActivity, "evvenia_gup_id_pop_nationcode_listview"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Throws if no item listener was set, or if one is called after destroy.
                mItemListener.onItemClick(parent, view, position, id);
            }

        });
        adapter = new GiantAdapter(mActivity, dataList);
        listView.setAdapter(adapter);

    }
    public void destroy(){
        if(dataList != null){
            // Only references are cleared; the popup is not dismissed here.
            dataList = null;
        }
        this.mItemListener = null;
        this.mListener = null;
        adapter = null;
    }

    public void setOnPopClickListener(OnPopClickListener listener) {
        this.mListener = listener;
    }

    public void setOnPopItemClickListener(OnPopItemClicklListener listener) {
        mItemListener = listener;
    }

    public interface OnPopClickListener {
       void onClick(View view);
    }

    public interface OnPopItemClicklListener {
        void onItemClick(AdapterView<?> parent, View view, int position,
                         long id);
    }

    /**
     * 未显示且有数据时在锚点下方弹出，否则关闭
     * @param view  锚点视图
     * @param x     距离X轴的偏移
     * @param yDiff 距离Y轴的偏移
     */
    public void showPop(View view, int x, int yDiff) {
        // Acts as a toggle: a call while the popup is open, or with no entries, dismisses it
        // instead of showing it.
        if (!this.isShowing() && dataList != null && dataList.size() > 0 ) {

            this.showAsDropDown(view, x, yDiff);

        } else {
            this.dismiss();
        }
    }

    public void updateAdapter(int count){
        // Rows are rebuilt from the shared list. With fewer than four entries an open popup is
        // resized to wrap its content, and a width of -1 keeps the current width when none was
        // fixed; the four-row cap is applied only in the constructor.
        adapter.notifyDataSetChanged();

        //设置高度,最多显示4个,超过四个可以滑动查看
        if(dataList.size() <4 && isShowing()){
            update(popWidth > 0 ? popWidth : -1,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    class GiantAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<NationCodeBean> data;

        public GiantAdapter(Context context, ArrayList<NationCodeBean> data) {
            inflater = LayoutInflater.from(context);
            mContext = context;
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        /**
         * An out-of-range position yields null instead of an exception.
         */
        public Object getItem(int position) {
            try {
                return data.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when the ListView has none to reuse, and the holder
            // stored as the tag saves repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_gup_pop_nationcode_item"), null);
                holder.evvenia_gup_id_nation_pop_code = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_id_nation_pop_code"));
                holder.evvenia_gup_id_nation_pop_value = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "evvenia_gup_id_nation_pop_value"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try{
                // A failed bind is ignored, so a recycled row would keep the text it showed
                // before.
                NationCodeBean bean = data.get(position);
                holder.evvenia_gup_id_nation_pop_code.setText(bean.getCode());
                holder.evvenia_gup_id_nation_pop_value.setText(bean.getName());
            }catch (Exception e){

            }
            return convertView;
        }
        class ViewHolder {
            private TextView evvenia_gup_id_nation_pop_code;
            private TextView evvenia_gup_id_nation_pop_value;
        }
    }

}

/*
 * Shows the accounts in a white ListView built in code and used as the popup's content. The
 * constructor sizes the popup from the row height and the list size. showPop opens the popup under
 * an anchor or closes it, and updateAdapter swaps in a new list and shrinks the popup when it has
 * fewer than 4 rows. Row clicks go to OnPopItemClicklListener; delete-button clicks go to
 * OnPopClickListener with the row position in the view's tag. Both listeners are read at click
 * time, so they can be set after construction.
 */
package com.evvenia.gup.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.List;

/**
 * Drop-down list of the accounts saved on the device, shown under the account row of the switch
 * screen; at most 4 rows are visible before the list scrolls. Each row shows the login-type icon,
 * the account name and a delete button whose tag is the row position. The views are built in
 * code.
 */
public class PopwinSwitchAccount extends PopupWindow {

    /**
     * Set to null by destroy, after which updateAdapter only stores the new list and returns.
     */
    private AccountAdapter adapter;
    private Activity mActivity;
    private ListView listView;

    private OnPopClickListener mListener;
    private OnPopItemClicklListener mItemListener;

    private List<AccountBean> dataList;

    /**
     * Height of one row in px. When it is 0 or less, rows use 44dp and the popup wraps its
     * content.
     */
    private int rowHeight;

    public PopwinSwitchAccount(Activity mActivity, List<AccountBean> dataList, int width, int mHeight) {
        super();

        this.mActivity = mActivity;
        this.dataList = dataList;
        this.rowHeight = mHeight;
        initListView();
        setContentView(listView);

        // A width of 0 or less makes the popup as wide as its content.
        if (width > 0) {
            setWidth(width);
        } else {
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // mHeight is the height of one row in px; 4 or more accounts get a fixed height of 4 rows.
        if (mHeight > 0 && dataList.size() >= 4) {//设置高度最多显示4个,超过4个显示滑动
            setHeight(mHeight * 4);
        } else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A transparent background, so only the list's own white shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initListView() {
        listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click before any listener is set does nothing.
                if (mItemListener != null) {
                    mItemListener.onItemClick(parent, view, position, id);
                }
            }

        });
        // The adapter holds the caller's list, so removals made there show after updateAdapter.
        adapter = new AccountAdapter(mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * Clears references only; after this, showPop just dismisses.
     */
    public void destroy() {
        if (dataList != null) {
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
        // A call while the popup is showing closes it, so repeated calls toggle it. An empty or
        // destroyed list also only closes it.
        if (!this.isShowing() && dataList != null && dataList.size() > 0) {
            this.showAsDropDown(view, x, yDiff);
        } else {
            this.dismiss();
        }
    }

    /**
     * Shows the given account list; below 4 rows the popup shrinks to its content.
     */
    public void updateAdapter(List<AccountBean> beanList) {
        // The list is replaced even when the adapter is gone, so getCount reads the new list.
        dataList = beanList;
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();

        //设置高度,最多显示4个,超过四个可以滑动查看
        if (dataList != null && dataList.size() < 4) {
            if (rowHeight > 0 && dataList.size() > 0) {
                // Rows have a fixed height and no divider, so the content height is exact.
                if (isShowing()) {
                    // A width of -1 keeps the current width. For example, a 132 px row and 3
                    // accounts resize the open popup to 396 px.
                    update(-1, rowHeight * dataList.size());
                } else {
                    setHeight(rowHeight * dataList.size());
                }
            } else {
                // Without a row height, or with no accounts, the popup wraps its content.
                setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 账号类型对应的图标名
     */
    private static String getTypeImageName(int type) {
        // Any type without a case, such as 8, returns null, and getView then hides the icon while
        // keeping its space.
        switch (type) {
            case 0:
                return "evvenia_gup_image_uesr_nor";
            case 1:
                return "evvenia_gup_image_giantsmell_nor";
            case 2:
                return "evvenia_gup_image_phone_nor";
            case 3:
                return "evvenia_gup_image_wechat_icon_nor";
            case 4:
                return "evvenia_gup_image_qq_icon_nor";
            case 5:
                return "evvenia_gup_image_google_icon_nor";
            case 6:
                return "evvenia_gup_image_facebook_icon_nor";
            case 7:
                return "evvenia_gup_image_weibo_icon_nor";
            case 9:
                return "evvenia_gup_image_twitter_icon_nor";
            case 10:
                return "evvenia_gup_image_line_icon_nor";
            case 11:
                return "evvenia_gup_image_ins_icon_nor";
            case 12:
                return "evvenia_gup_image_tik_icon_nor";
            case 19:
                return "evvenia_gup_image_feishu_icon_nor";
            case 20:
                return "evvenia_gup_image_taptap_icon_nor";
            default:
                return null;
        }
    }

    class AccountAdapter extends BaseAdapter {
        private Context mContext;

        public AccountAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            // A null list (after destroy) counts as empty.
            return dataList == null ? 0 : dataList.size();
        }

        public Object getItem(int position) {
            // An out-of-range position, or a null list, yields null instead of throwing.
            try {
                return dataList.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        private int dp(float value) {
            // Converts dp to px, cut down to an int. For example, 44dp at density 3 gives 132 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The row is built only the first time. Recycled rows bring their ViewHolder in the
            // tag, so only the data below is set again.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), 0, dp(8), 0);
                // Rows use the list's own layout params. Their height equals rowHeight, so the
                // popup heights worked out from rowHeight match the list exactly.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        rowHeight > 0 ? rowHeight : dp(44)));

                holder.typeImage = new ImageView(mContext);
                holder.typeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                row.addView(holder.typeImage, new LinearLayout.LayoutParams(dp(20), dp(20)));

                holder.accountText = new TextView(mContext);
                holder.accountText.setSingleLine(true);
                holder.accountText.setEllipsize(TextUtils.TruncateAt.END);
                holder.accountText.setTextColor(0xFF333333);
                holder.accountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Zero width with weight 1 lets the name take the space between the icon and the
                // delete button, cut short with an ellipsis.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                textParams.leftMargin = dp(10);
                row.addView(holder.accountText, textParams);

                holder.deleteImage = new ImageView(mContext);
                holder.deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteImage.setImageResource(android.R.drawable.ic_menu_delete);
                // Set once per created row. The row position is read from the button's tag when it
                // is clicked, so recycled rows report their current position.
                holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(v);
                        }
                    }
                });
                row.addView(holder.deleteImage, new LinearLayout.LayoutParams(dp(36), dp(36)));

                convertView = row;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The delete button carries its row position for OnPopClickListener.
            holder.deleteImage.setTag(position);
            try {
                AccountBean bean = dataList.get(position);
                // Type 2 rows show the name through the phone-number formatter; all other types
                // show it as it is.
                if (2 == bean.getType()) {
                    holder.accountText.setText(PhoneAccountUtils.getFormatPhoneNum(bean.getView_name()));
                } else {
                    holder.accountText.setText(bean.getView_name());
                }
                String imgName = getTypeImageName(bean.getType());
                // An id of 0 is treated as no icon.
                int imgId = imgName == null ? 0 : ResourceUtil.getDrawableId(mContext, imgName);
                if (imgId != 0) {
                    holder.typeImage.setImageResource(imgId);
                    holder.typeImage.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the image keeps a recycled row from showing the previous account's
                    // icon.
                    holder.typeImage.setImageDrawable(null);
                    holder.typeImage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

            }
            return convertView;
        }

        class ViewHolder {
            private ImageView typeImage;
            private TextView accountText;
            private ImageView deleteImage;
        }
    }

}

/*
 * A row of filter tabs, each of which opens its own view from a caller-supplied list inside one
 * shared PopupWindow dropped below the row. setValue builds the tabs and must run before the other
 * per-tab methods. A listener must also be set before any interaction, because it is called
 * without a null check. Without category views, tab 0 is a stock checkbox that opens no popup and
 * only sets the showStock value reported to the listener. selectPosition records the open tab (-1
 * when none), and forceUpdate holds a pending forced refresh until the next listener call clears
 * it.
 */
package com.app.misscang.view.expandtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.misscang.R;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
    private Context mContext;
    private OnTopClickListener mOnTopClickListener;

    private PopupWindow popupWindow;
    /**
     * Screen size in pixels, read once in init; the popup is created at this full size.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Index of the tab whose popup is open, or -1 when none is selected.
     */
    private int selectPosition = -1;

    private ArrayList<View> mPopupViewArray;

    View[] tabViews;

    /**
     * True for tabs disabled by setNoClick; setUpdateSeleView skips them, so they keep their gray
     * text.
     */
    boolean[] viewNoClicks;

    private boolean hasCatView;

    /**
     * showStock comes from getShowStockStatus or the new checkbox state. needRefresh is true after
     * a popup closes, or when the checkbox changes while no popup is showing.
     */
    public interface OnTopClickListener{

        /**
         *
         * @param showStock
         * @param forceUpdate 是否为点击了
         * @param needRefresh
         */
        void updateData(boolean showStock, boolean forceUpdate, boolean needRefresh);
    }

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    int changeTxtIndex = -1;

    public void setNeedChangeTxtIndex(int tagIndex){
        changeTxtIndex = tagIndex;
    }

    public void setCanClick(int tagIndex){
        if(viewNoClicks[tagIndex]) {
            View v = tabViews[tagIndex];
            v.setOnClickListener(clk);
            viewNoClicks[tagIndex] = false;
            TextView tv = (TextView) v.findViewById(R.id.txt);
            tv.setTextColor(Color.parseColor("#3e3e3e"));
        }
    }

    public void setNoClick(int tagIndex){
        View v = tabViews[tagIndex];
        // Removing the listener disables the tab, and the flag stops setUpdateSeleView from
        // restyling it.
        v.setOnClickListener(null);
        viewNoClicks[tagIndex] = true;

        TextView tv = (TextView) v.findViewById(R.id.txt);
        tv.setTextColor(Color.parseColor("#d3d0d0"));
    }

    public void setTopTitle(int tagIndex, String str){
        View v = tabViews[tagIndex];
        TextView tv = (TextView)v.findViewById(R.id.txt);
        tv.setText(str);
    }

    public void isShowGoods(int tagIndex,boolean isShow){
        View v = tabViews[tagIndex];
        CheckBox checkShowGoods = (CheckBox) v.findViewById(R.id.sp_top_sele_havegoods);
        // Ignored unless the tab shows the checkbox; setChecked fires the change listener only
        // when the state actually changes.
        if (checkShowGoods.getVisibility() == View.VISIBLE) {
            checkShowGoods.setChecked(isShow);
        }
    }

    public void setValue(ArrayList<View> v, String[] tabTits, boolean hasCatViews){
        if(mContext ==null){
            return;
        }

        hasCatView = hasCatViews;
        mPopupViewArray = v;

            // Both arrays are sized by the popup list, so tabTits needs at least v.size() titles.
            tabViews = new View[v.size()];
            viewNoClicks = new boolean[v.size()];
            for (int i = 0; i < tabViews.length; i++) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                // Without category views, the checkbox tab weighs 0.53 and each other tab 0.6, so
                // three tabs split 0.53:0.6:0.6; with category views every tab weighs 1.
                lp.weight = 1;

                tabViews[i] = View.inflate(mContext, R.layout.sp_top_sele, null);
                if(!hasCatViews) {
                    if (i == 0) {
                        lp.weight = 0.53f;
                        CheckBox checkShowGoods = (CheckBox) tabViews[i].findViewById(R.id.sp_top_sele_havegoods);
                        TextView tv = (TextView) tabViews[i].findViewById(R.id.txt);
                        tv.setVisibility(View.GONE);
                        checkShowGoods.setVisibility(View.VISIBLE);
                        checkShowGoods.setText(tabTits[i]);
                        checkShowGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // If no popup exists or none is showing, the listener hears the
                                // change at once. While a popup is open, the change is deferred by
                                // setting forceUpdate, which the next onPressBack or
                                // fragmentOnKeyBack passes on.
                                if(popupWindow!=null){
                                    if(!popupWindow.isShowing()) {
                                        mOnTopClickListener.updateData(isChecked, true, true);
                                    }else{
                                        forceUpdate = true;
                                    }
                                }else{
                                    mOnTopClickListener.updateData(isChecked, true, true);
                                }
                            }
                        });
                    } else {
                        lp.weight = 0.6f;
                        ((TextView)tabViews[i].findViewById(R.id.txt)).setText(tabTits[i]);
                        tabViews[i].setOnClickListener(clk);
                    }
                }else{
                    ((TextView) tabViews[i].findViewById(R.id.txt)).setText(tabTits[i]);
                    tabViews[i].setOnClickListener(clk);
                }

                tabViews[i].setTag(i);
                addView(tabViews[i], lp);
            }
    }

    View.OnClickListener clk = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on any tab other than the open one switches the popup to that tab; a tap on
            // the open tab closes it via onPressBack.
            int tag = (Integer)v.getTag();
            if(tag != selectPosition) {
                selectPosition = tag;

                startAnimation();

                setUpdateSeleView();

                // Skipped while no popup has ever been created; otherwise the listener learns of
                // the switch with both flags false.
                if(popupWindow!=null) {
                    mOnTopClickListener.updateData(getShowStockStatus(), false, false);
                }
            }else{
                onPressBack(false);
            }
        }
    };

    void setUpdateSeleView(){
        for(int i=0;i<tabViews.length;i++){

            if(!viewNoClicks[i]) {

                View view = tabViews[i];
                // The selected tab gets blue text, the close arrow and a visible img_down marker.
                // The others get #3e3e3e text, the open arrow and an invisible marker that still
                // keeps its space.
                boolean isSele = (i == selectPosition);

                if(!hasCatView) {
                    if (i == 0) {
                        CheckBox tv = (CheckBox) view.findViewById(R.id.sp_top_sele_havegoods);
                        tv.setTextColor(isSele ? mContext.getResources().getColor(R.color.color_sx_blue) : Color.parseColor("#3e3e3e"));
                    }
                }

                TextView tv = (TextView) view.findViewById(R.id.txt);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSele ? R.drawable.filter_close : R.drawable.filter_open, 0);
                tv.setTextColor(isSele ? mContext.getResources().getColor(R.color.color_sx_blue) : Color.parseColor("#3e3e3e"));

                view.findViewById(R.id.img_down).setVisibility(isSele ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void setOnTopClickListener(OnTopClickListener onTopClickListener){
        mOnTopClickListener = onTopClickListener;
    }

    /**
     * Pending forced refresh, set by a checkbox change while a popup is open or by a right single
     * click, and cleared after each listener call that carries it.
     */
    private boolean forceUpdate;
    /**
     *
     * @return 弹窗未显示时为true
     */
    public boolean fragmentOnKeyBack(boolean needFinsh){
        // Returns true when no popup was open, meaning Back may leave the screen; only then is the
        // Activity finished if needFinsh is set, while an open popup is just closed.
        boolean isOut = false;
        if(popupWindow!=null){
            if(popupWindow.isShowing()){
                onPressBack(false);
                mOnTopClickListener.updateData(getShowStockStatus(), forceUpdate, true);
                forceUpdate = false;
            }else{
                mOnTopClickListener.updateData(getShowStockStatus(),forceUpdate,false);
                forceUpdate = false;
                if(needFinsh){
                    ((Activity)mContext).finish();
                }
                isOut = true;
            }
        }else{
            if(needFinsh){
                ((Activity)mContext).finish();
            }
            isOut = true;
        }
        return isOut;
    }

    public boolean getShowStockStatus(){
        // Reads tab 0, so setValue must already have run; the result is false whenever the
        // checkbox is hidden, as it is with category views.
        CheckBox checkShowGoods = (CheckBox) tabViews[0].findViewById(R.id.sp_top_sele_havegoods);
        boolean has = false;
        if(checkShowGoods.getVisibility()==View.VISIBLE){
            has = checkShowGoods.isChecked();
        }
        return has;
    }

    public boolean showStockIsVisible(){
        CheckBox checkShowGoods = (CheckBox) tabViews[0].findViewById(R.id.sp_top_sele_havegoods);
        boolean b = false;
        if(checkShowGoods.getVisibility()==View.VISIBLE){
            b = true;
        }
        return b;
    }

    private void startAnimation(){
        // Without category views, tab 0 is the checkbox and never opens a popup.
        if(hasCatView||selectPosition!=0) {
            if (mPopupViewArray != null && mPopupViewArray.get(selectPosition) != null) {
                // The window is built once, lazily, non-focusable and screen-sized; later tabs
                // only swap its content view.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(
                            mPopupViewArray.get(selectPosition),
                            displayWidth,
                            displayHeight);
                    popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
                    popupWindow.setFocusable(false);
                    popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sp_top_bg));
                }

                // A click on the content's R.id.layout child closes the popup the same way Back
                // does.
                mPopupViewArray.get(selectPosition).findViewById(R.id.layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPressBack(false);
                    }
                });

                if (!popupWindow.isShowing()) {
                    showPopup(selectPosition);
                } else {
                    // the new popup is shown from onDismiss once the current one has closed
                    hideView();
                    popupWindow.setOnDismissListener(this);
                    popupWindow.dismiss();
                }
            }
        }
    }

    private void showPopup(int position) {
        // Notifies the selected content before display; both callers pass selectPosition as
        // position, so both indices refer to the same view.
        View tView = mPopupViewArray.get(selectPosition);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) tView;
            f.show();
        }

        if(popupWindow.getContentView() != mPopupViewArray.get(position)) {
            popupWindow.setContentView(mPopupViewArray.get(position));
        }
        popupWindow.showAsDropDown(this, 0, 0);
    }

    public boolean onPressBack(boolean isRightSingleClick) {
        // Closing resets the selection to -1 and restyles every tab. Both branches then notify the
        // listener and clear forceUpdate, with needRefresh telling whether a popup was closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideView();
            selectPosition = -1;
            setUpdateSeleView();
            if(isRightSingleClick){
                forceUpdate = true;
            }
            mOnTopClickListener.updateData(getShowStockStatus(), forceUpdate, true);
            forceUpdate = false;
            return true;
        } else {
            mOnTopClickListener.updateData(getShowStockStatus(),forceUpdate,false);
            forceUpdate = false;
            return false;
        }
    }

    private void hideView(){
        // Acts on the currently set content, which is why startAnimation calls it before the
        // content is swapped.
        View tView = popupWindow.getContentView();
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) tView;
            f.hide();
        }
    }

    private void init(Context context) {

        mContext = context;

        DisplayMetrics dm=new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
    }

    @Override
    public void onDismiss() {
        showPopup(selectPosition);
        popupWindow.setOnDismissListener(null);
    }
}

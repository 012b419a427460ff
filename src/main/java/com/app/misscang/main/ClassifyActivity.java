/*
 * Shows the sale goods for one category or one upcoming sale, chosen by ids in the launching
 * Intent. onCreate reads the extras, builds a paged request URL and passes it, with the title and
 * id, to a ClassifyFragment placed in R.id.fragment. onPostCreate then links that fragment to the
 * inherited upView and, if the app-wide order list has items, starts the fragment's bag animation
 * after a short delay. The screen closes through the back button or a swipe from the left edge.
 */
package com.app.misscang.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.DataGoods;
import com.app.misscang.data.DataSpeciallist;
import com.app.misscang.net.JsonRequest;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 特卖活动
 */
public class ClassifyActivity extends SwipeBackActivity {

    Context context;
    String url;
    public String topImgUrl;
    ClassifyFragment spFragment;

    DataSpeciallist mDataSp;
    DataGoods mDataGs;
    String cartId;
    private String sptitle;

    private int type;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        hasView = true;
        super.onPostCreate(savedInstanceState);
        // spFragment is assigned in onCreate, which Android always runs before onPostCreate, so it
        // is set here.
        spFragment.setBuyBagClicker(upView,true);
        upView.setVisibility(View.INVISIBLE);
        // The count is read once and kept as final, and an empty order list schedules no
        // animation. With 3 orders, startBagAnim(3) runs 300 ms later on the app handler.
        final int num= MainApp.getAppInstance().getOrderList().size();
        if(num>0){
            MainApp.getAppInstance().mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    spFragment.startBagAnim(num);
                }
            }, 300);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_special_view);
        context = this;
        boolean isBrand = this.getIntent().getBooleanExtra("SpecialGoodsActivity_isBrand", false);
        cartId = this.getIntent().getStringExtra("SpecialGoodsActivity_cartId");
        sptitle = this.getIntent().getStringExtra("SpecialGoodsActivity_title");//活动标题
        type = this.getIntent().getIntExtra("home_type",0);

        // For brand entries the image URL and serialized data are not read, so topImgUrl is still
        // null when it is passed to the fragment.
        if(!isBrand){
            topImgUrl = this.getIntent().getStringExtra("SpecialGoodsActivity_imgurl");
            mDataSp = (DataSpeciallist)getIntent().getSerializableExtra("dataSp");
            mDataGs = (DataGoods)getIntent().getSerializableExtra("dataGs");
        }

        TextView title = (TextView)findViewById(R.id.btn_title);
        title.setText(sptitle);

        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(upView!=null)
                    upView.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        this.findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);

        // Both URLs end with an empty nowpage= parameter. Type 1 queries by trailer_id, and any
        // other value queries by cat_id.
        if (type==1){
            url = JsonRequest.HOST +"m=Goods&a=trailerSpecial&trailer_id="+cartId+"&nowpage=";
        }else{
            url = JsonRequest.HOST +"m=Goods&a=specialListByCate&cat_id="+cartId+"&nowpage=";
        }
        spFragment = new ClassifyFragment(url, topImgUrl, true, true, sptitle, cartId,type);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, spFragment).commit();


        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
        // Only the left edge starts the swipe-back gesture, and the transparent scrim keeps the
        // screen behind from being dimmed.
        mSwipeBackLayout.setEdgeTrackingEnabled(
                SwipeBackLayout.EDGE_LEFT);

    }
}

/*
 * Shows picked photos in a grid, each with a delete mark. The last entry of bitmaplist is treated
 * as the add-photo tile unless MainApp's max flag is set. bitmaplist drives the display, while
 * pathBitmapList is kept index-aligned with it. A confirmed delete removes the same position from
 * both lists, redraws, and pushes pathBitmapList back to MainApp.
 */
package com.app.misscang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.main.MainApp;
import com.app.misscang.ui.CustomDialog;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {
    
	private List<Bitmap> bitmaplist;
    private Context mContext;
    private List<Bitmap> pathBitmapList;
    private LinearLayout layout_cor;
    private ImageView img;
    private  View deleteView;

    public PicGridAdapter(Context context, List<Bitmap> list , List<Bitmap> pathlist) {
        this.mContext = context;
        bitmaplist = list;
        pathBitmapList = pathlist;
    }

    
    public void setIsShowDelete(boolean isShow) {

    	notifyDataSetChanged();
    }

    public int getCount() {

        return bitmaplist.size();
    }

    public Object getItem(int position) {

        return bitmaplist.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.single_item, null);
        layout_cor = (LinearLayout) view.findViewById(R.id.layout_cor);

        img = (ImageView) view.findViewById(R.id.img);

        deleteView = view.findViewById(R.id.delete_markView);
        
        img.setImageBitmap(bitmaplist.get(position));

	     // The last entry gets no delete mark and no background. For example, three photos plus
	     // the tile make four entries, and only position 3 hides the mark.
	     if (bitmaplist.size() > 0 && position == bitmaplist.size() -1) {
             deleteView.setVisibility(View.GONE);
             layout_cor.setBackgroundResource(0);
         }else{
             deleteView.setVisibility(View.VISIBLE);
         }

      // When MainApp's max flag is set, this overrides the last-entry rule: every entry, the last
      // included, shows the mark and the framed background.
      if(MainApp.getAppInstance().isMax()){
            deleteView.setVisibility(View.VISIBLE);
            layout_cor.setBackgroundResource(R.drawable.corners_bg_pic);
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                showDialog(position);
                
            }
        });

        return view;
    }

    void showDialog(final int position){
        // The delete mark opens a confirmation dialog built from custom_dialog. Only its sure
        // button changes the lists; cancel just dismisses it.
        final Dialog dialog = new CustomDialog(mContext, R.style.dialog);
        dialog.setContentView(R.layout.custom_dialog);
        TextView tv = (TextView) dialog.findViewById(R.id.txt_content);
        tv.setText(R.string.pic_isdel);
        dialog.show();
        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With more than five entries and max set, the removal is followed by appending
                // the photograph_pic_plus bitmap as the last entry and clearing max. For example,
                // six entries at max stay six entries, the last now the plus tile, and max becomes
                // false.
                if(bitmaplist.size() > 5){
                    if(MainApp.getAppInstance().isMax()){
                        bitmaplist.remove(position);
                        ImageView imgPlus = new ImageView(mContext);
                        imgPlus.setImageResource(R.drawable.photograph_pic_plus);
                        Bitmap bp = ((BitmapDrawable)imgPlus.getDrawable()).getBitmap();
                        bitmaplist.add(bp);
                        MainApp.getAppInstance().setMax(false);
                    }else{
                        bitmaplist.remove(position);
                    }
                }else{
                    bitmaplist.remove(position);
                }

                // The same position, captured when the row was built, is removed from
                // pathBitmapList, so both lists must stay index-aligned.
                pathBitmapList.remove(position);

                dialog.dismiss();
                notifyDataSetChanged();
                // 同步全局图片列表
                MainApp.getAppInstance().setPathBitmapList(pathBitmapList);
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }




}

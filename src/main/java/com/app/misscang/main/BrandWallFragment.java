/*
 * Shows an alphabetised brand list with a letter side bar. onCreate prepares the pinyin converter
 * and comparator. onCreateView inflates the layout once, wires the side bar and list clicks, and
 * starts getBrand. On success, getBrand turns each brand into a SortModel, filledData assigns a
 * first letter from its pinyin, and the list is sorted by the comparator. Only then is the adapter
 * created and the side bar shown. Tapping a brand opens SpecialGoodsActivity in brand mode with
 * that brand's id and name.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.bean.AllBrandResponce;
import com.app.misscang.main.frame.ContentFragment;
import com.app.misscang.main.frame.MainActivity;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.sortview.CharacterParser;
import com.app.misscang.sortview.PinyinComparator;
import com.app.misscang.sortview.SideBar;
import com.app.misscang.sortview.SortAdapter;
import com.app.misscang.sortview.SortModel;
import com.app.misscang.util.MadCoin;
import com.app.misscang.tool.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 品牌墙
 */
@SuppressLint("DefaultLocale")
public class BrandWallFragment extends ContentFragment {
	/**
	 * The inflated layout is kept here and reused when the fragment's view is recreated.
	 */
	View view;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The sorted list backing the adapter. It stays null until the brand request succeeds.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Raw brand models built from the response, without sort letters.
	 */
	private List<SortModel> bList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {  
			Util.removeFromParent(view);
        } else {
        	view = inflater.inflate(R.layout.brand_view, container, false);
        	
    		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
    		dialog = (TextView) view.findViewById(R.id.dialog);
    		sideBar.setTextView(dialog);
    		// The request is started here, while sortListView is only looked up further down. The
    		// success callback therefore must not run before this method finishes.
    		getBrand();
    		((TextView) view.findViewById(R.id.text_title)).setText("品牌墙");
    		view.findViewById(R.id.btn_mu).setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				((MainActivity) getActivity()).openMenu();
    			}
    		});
    		view.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent it = new Intent(getActivity(), UserInfoActivity.class);
    				startActivity(it);
    			}
    		});

    		// 设置右侧触摸监听
    		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
    			@Override
    			public void onTouchingLetterChanged(String s) {
    				// 该字母首次出现的位置
    				int position = adapter.getPositionForSection(s.charAt(0));
    				if (position != -1) {
    					sortListView.setSelection(position);
    				}

    			}
    		});

    		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
    		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
    				Intent it = new Intent(getActivity(), SpecialGoodsActivity.class);
    				// The extras tell SpecialGoodsActivity it was opened from the brand wall, that
    				// the id is a brand id rather than a goods id, and which title to show.
    				it.putExtra("fromType", "品牌墙");
    				it.putExtra("SpecialGoodsActivity_isBrand", true);
    				it.putExtra("SpecialGoodsActivity_gsId",((SortModel) adapter.getItem(position)).getId());
    				it.putExtra("SpecialGoodsActivity_title",((SortModel) adapter.getItem(position)).getName());
    				getActivity().startActivity(it);
    			}
    		});
        }
		return view;
	}
	
	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale")
	private List<SortModel> filledData(List<SortModel> date) {
		// Builds fresh SortModels that copy id and name and add a sort letter. Each name's pinyin
		// must be non-empty, because its first character is taken. For example, pinyin starting
		// with "b" gets "B", while one starting with a digit or symbol gets "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setId(date.get(i).getId());
			sortModel.setName(date.get(i).getName());
			// 汉字转换成拼音
			String Selling = characterParser.getSelling(date.get(i).getName());
			String sortString = Selling.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并排序
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		
	}

	private void getBrand() {
		final RelativeLayout layoutLoading = (RelativeLayout) view.findViewById(R.id.layoutLoading);
		StringBuffer sb = new StringBuffer();
		sb.append(JsonRequest.HOST).append("m=Goods&a=allBrand");
		String url = sb.toString();
		// The loading layout is passed to the handler, and onFailureClick retries by calling
		// getBrand again with the same URL.
		JsonRequest.get(getActivity(), url,new FastJsonHttpResponseHandler<AllBrandResponce>(BrandWallFragment.this.getActivity(),AllBrandResponce.class,layoutLoading) {

			@Override
			public void onFailureClick() {
				getBrand();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, AllBrandResponce t) {
				// Only result "1" fills the list. Any other result leaves the list without an
				// adapter and the side bar hidden.
				if (t != null && t.getResult().equals("1")) {
					bList = new ArrayList<>();
					for (int i = 0; i < t.getData().size(); i++) {
						AllBrandResponce.AllBrandData data = t.getData().get(i);
						SortModel sm = new SortModel();
						sm.setId(data.getBrandId());
						sm.setName(data.getBrandName());
						bList.add(sm);
					}
					
					// Sorting happens before the adapter is built, so getPositionForSection works
					// on the ordered rows.
					SourceDateList = filledData(bList);
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new SortAdapter(BrandWallFragment.this.getActivity(), SourceDateList);
					sortListView.setAdapter(adapter);
					// The side bar appears only once there is data to jump through.
					sideBar.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	
	@Override
	public void onResume() {
		// Refreshes the coin animation and day text each time the page returns to the foreground.
		TextView txtCoinDay = (TextView) view.findViewById(R.id.txt_coin_day);
		ImageView btnCoin = (ImageView) view.findViewById(R.id.btn_coin);
		MadCoin.setIsShowCoinAnim(getActivity(), btnCoin, txtCoinDay);
		super.onResume();
	}
}

/*
 * Hosts a left-side sliding menu drawer wrapped around a content frame, and swaps fragments into
 * that frame when a menu row is tapped, a search runs or the back key is pressed. The drawer and
 * the fragment manager are static fields set in onCreate, so the static changeFragment and
 * initFragment only work once an instance has been created. The field number holds the index of
 * the highlighted menu row: the adapter reads it when drawing rows, and onKeyDown reads it to tell
 * the home screen (0) from the other screens. Search terms are kept as one comma-separated history
 * string through SpUtil, and the search dialog lists up to ten of them. On the home screen the
 * back key shows an exit toast on the first press and ends the process on the second.
 */
package com.app.misscang.main.frame;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.app.misscang.R;
import com.app.misscang.main.AllGoodsFragment;
import com.app.misscang.main.BaseFragmentActivity;
import com.app.misscang.main.BrandWallFragment;
import com.app.misscang.main.GoodsFragment;
import com.app.misscang.main.HotGoodsFragment;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.SearchResultListFragment;
import com.app.misscang.tool.SpUtil;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;
import com.app.misscang.ui.SearchTextView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public abstract class MainActivity extends BaseFragmentActivity{

	/**
	 * Bundle keys used by onSaveInstanceState, and read back by onRestoreInstanceState and
	 * onCreate.
	 */
	private static final String STATE_MENUDRAWER = "com.app.misscang.main.frame.MainActivity.menuDrawer";
	private static final String STATE_ACTIVE_VIEW_ID = "com.app.misscang.main.frame.MainActivity.activeViewId";

	/**
	 * Static, and replaced by each onCreate, so static callers always reach the drawer of the most
	 * recently created instance.
	 */
	public static MenuDrawer mMenuDrawer;
	/**
	 * Shared pending transaction: attachFragment and detachFragment queue onto it through
	 * ensureTransaction, and commitTransactions commits it and clears it.
	 */
	private FragmentTransaction mFragmentTransaction;
	private static FragmentManager mFragmentManager;
	public static Fragment currentFragment;
	
	private AllGoodsFragment allGoodsFragment;//全部宝贝
	private HotGoodsFragment hotGsFragment;
	private GoodsFragment gsFragment;//新品推荐
	private BrandWallFragment brandFragment;
	private SearchResultListFragment searchListFragment;//搜索
	
	String mCurrentFragmentTag;
	private View contentView;
	/**
	 * Ranges 0 to 3, matching the group positions; a nonzero value makes the back key return to
	 * the home fragment instead of counting toward exit.
	 */
	private int number = 0;//点击菜单界面---选中标题
	private String[] groups;
	String[] hisArrays;
	private int[] logos;
	/** Used to save the active view's id in onSaveInstanceState */
	private int mActiveViewId;
	Context context;
	private ExpandableListView list;
	MyExpandableListAdapter expandAdapter;
	ArrayAdapter<String> adapter;
	PopupWindow pop;
	private SearchTextView autoTv;
	ListView listView;
	/**
	 * 返回次数
	 */
	int backNum = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mFragmentManager = this.getSupportFragmentManager();
		if (savedInstanceState != null) {
			mActiveViewId = savedInstanceState.getInt(STATE_ACTIVE_VIEW_ID);
		}

		// Touch mode none stops swipes from opening the drawer, so it opens only through openMenu.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT,MenuDrawer.MENU_DRAG_WINDOW);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		// frame_content holds the R.id.content container, which both fragment replacement and the
		// setContentView override fill.
		contentView = this.getLayoutInflater().inflate(R.layout.frame_content, null);
		mMenuDrawer.setContentView(contentView);
		mMenuDrawer.setMenuView(R.layout.list_menu);
		mMenuDrawer.setDrawerIndicatorEnabled(true);
		mMenuDrawer.setDropShadowEnabled(true);
		mMenuDrawer.setDropShadow(R.drawable.menu_shadow);
		
		mMenuDrawer.peekDrawer();
		// The home fragment is built eagerly and shown first; the other menu fragments are created
		// on first tap and reused after that.
		gsFragment = new GoodsFragment(this);
		changeFragment(gsFragment);
		
		groups = getResources().getStringArray(R.array.groups);
		// Parallel to groups by index; getGroupView reads logos[groupPosition], so groups can hold
		// at most four entries.
		logos = new int[] { R.drawable.menu_icon_home, R.drawable.menu_icon_cla,R.drawable.menu_icon_hot, R.drawable.menu_icon_spe };
		list = (ExpandableListView) this.findViewById(R.id.expandableListView);
		list.setGroupIndicator(null);
		list.setDivider(null);
		
		expandAdapter = new MyExpandableListAdapter();
		list.setAdapter(expandAdapter);
		// Stores the tapped index so the adapter highlights that row, then swaps in its fragment
		// and closes the drawer. Returning false leaves default handling on, but no group has
		// children, so nothing expands.
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int arg2, long arg3) {
						backNum = 0;
						number = arg2;
						switch (arg2) {
						case 0:
							changeFragment(gsFragment);
							mMenuDrawer.closeMenu();
							break;
						case 1:
							if(allGoodsFragment == null)
								allGoodsFragment = new AllGoodsFragment();
							changeFragment(allGoodsFragment);
							mMenuDrawer.closeMenu();
							break;
						case 2:
							if(hotGsFragment == null)
								hotGsFragment = new HotGoodsFragment();
							hotGsFragment.setInitSele();
							changeFragment(hotGsFragment);
							mMenuDrawer.closeMenu();
							break;
						case 3:
							
							if(brandFragment == null)
							brandFragment = new BrandWallFragment();
							changeFragment(brandFragment);
							mMenuDrawer.closeMenu();
							break;
						}
						return false;
					}
				});
		fristStart();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// returnHome is a one-shot flag on the app instance: it is cleared right after going home,
		// so the jump happens once per request.
		if(MainApp.getAppInstance().returnHome){
			setHomeFragment();
			MainApp.getAppInstance().returnHome = false;
		}
	}




	/**
	 * Does nothing if onCreate has not yet built the home fragment; notifyDataSetChanged redraws
	 * the rows so the highlight moves back to row 0.
	 */
	public void setHomeFragment(){
		if(gsFragment != null){//返回最开始界面
			changeFragment(gsFragment);
			mMenuDrawer.closeMenu();
			number = 0;
			expandAdapter.notifyDataSetChanged();
		}
	}
	public void openMenu(){
		mMenuDrawer.openMenu();
	}

	/**
	 * Each call pushes a back-stack entry. commitAllowingStateLoss lets this run even after state
	 * has been saved, at the cost of the change possibly being lost on restore.
	 */
	public static void changeFragment(Fragment f) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content, f);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * Replaces the content without a back-stack entry and records the fragment in currentFragment.
	 * It uses plain commit, so it must be called before state is saved.
	 */
	public static void initFragment(Fragment f) {
		changeFragment(f,true);
		currentFragment = f;
	}
	
	private static void changeFragment(Fragment f, boolean init){
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.content, f);
		if(!init){
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	
	/**
	 * Attaches the given fragment, or adds it if it isn't added yet.
	 * 
	 * @param layout
	 *            the container to add the fragment to
	 * @param f
	 *            the fragment to attach
	 * @param tag
	 *            the tag of the fragment
	 */
	protected void attachFragment(int layout, Fragment f, String tag) {

		if (f == null)
			return;

		if (f.isDetached()) {
			ensureTransaction();
			mFragmentTransaction.attach(f);
		} else if (!f.isAdded()) {
			ensureTransaction();
			mFragmentTransaction.add(layout, f, tag);
		}
	}

	/**
	 * Detaches the the given fragment if it isn't already detached.
	 * 
	 * @param f
	 *            the fragment to detach
	 */
	protected void detachFragment(Fragment f) {
		if (f != null && !f.isDetached()) {
			ensureTransaction();
			mFragmentTransaction.detach(f);
		}
	}

	/**
	 * Executes all pending transactions.
	 */
	protected void commitTransactions() {
		// Empty transactions are skipped; nulling the field makes the next ensureTransaction start
		// a fresh one.
		if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
			mFragmentTransaction.commit();
			mFragmentTransaction = null;
		}
	}

	/**
	 * Lazily opens the shared transaction with a fade transition; later calls return the same one
	 * until it is committed.
	 */
	protected FragmentTransaction ensureTransaction() {
		if (mFragmentTransaction == null) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return mFragmentTransaction;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Only drawer state is restored here; mActiveViewId is read back in onCreate.
		mMenuDrawer.restoreState(inState.getParcelable(STATE_MENUDRAWER));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_MENUDRAWER, mMenuDrawer.saveState());
		outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);
	}



	@Override
	public void onBackPressed() {
		// While the drawer is open or opening, back closes it instead of navigating.
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The search key opens the custom search dialog; returning true marks it handled.
	 */
	public boolean onSearchRequested() {
		searchDialog();
		return true;
	}

	@Override
	public void setContentView(int id) {
		// Puts the inflated layout in as the only child of R.id.content, keeping the drawer around
		// it. contentView must already be inflated, so this works only after onCreate has set it.
		View view = this.getLayoutInflater().inflate(id, null);
		ViewGroup v = (ViewGroup) contentView.findViewById(R.id.content);
		v.removeAllViews();
		v.addView(view);
	}
	

	public View findContentViewById(int id) {
		return contentView.findViewById(id);
	}
	
	
	class GroupHolder {
		public ImageView right;
		public TextView txt;
		public ImageView img;
	}

	class ChildHolder {
		public TextView txt;
	}

	/**
	 * Shows a flat menu: getChildrenCount returns 0 for every group, so the list draws group rows
	 * only.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		public MyExpandableListAdapter() {

		}

		/**
		 * Returns the group label whatever the child position.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return groups[groupPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 64);
			TextView textView = new TextView(context);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(60, 35, 0, 35);
			return textView;
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			if(groupPosition == 2){
				ChildHolder childHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.list_child, null);
				childHolder = new ChildHolder();
				childHolder.txt = (TextView) convertView.findViewById(R.id.textView_c);
				
				convertView.setTag(childHolder);
				}else {
					childHolder = (ChildHolder) convertView.getTag();
				}
				childHolder.txt.setText(getChild(groupPosition, childPosition).toString());
				convertView.setBackgroundResource(R.drawable.select_menu);
			}
			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView. The row at index number
		 * gets the pressed background, light text and its pressed icon. For example, with number
		 * 2, row 2 shows menu_icon_hot_press and rows 0, 1 and 3 keep their normal logos.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group, null);
			groupHolder = new GroupHolder();
			TextView txt = (TextView) convertView.findViewById(R.id.textView_m);
			ImageView img = (ImageView) convertView.findViewById(R.id.imageView_m);
			LinearLayout ll_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
				
				txt.setText(getGroup(groupPosition).toString());
				img.setImageResource(logos[groupPosition]);
				if(groupPosition == number){
					 ll_group.setBackgroundResource(R.drawable.list_press);
					 txt.setTextColor(Color.parseColor("#fbf3c6"));
					 switch (number) {
					case 0:
						img.setImageResource(R.drawable.menu_icon_home_press);
						break;
					case 1:
						img.setImageResource(R.drawable.menu_icon_cla_press);
						break;
					case 2:
						img.setImageResource(R.drawable.menu_icon_hot_press);
						break;
					case 3:
						img.setImageResource(R.drawable.menu_icon_spe_press);
						break;
	
					default:
						break;
					}
				}else{
					convertView.setBackgroundResource(0);
				}

			return convertView;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

	}

	
	/**
	 * Sets a slide-in layout animation on the menu list, starting each row 0.35 of the animation's
	 * length after the one before it.
	 */
	public void onOpenAnima() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_left);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.35f);
		list.setLayoutAnimation(lac);
	}
	
	

	private void searchDialog(){
		
		// Sizes the dialog to full screen width and 90% of screen height, anchored at the bottom;
		// for example, a 1080x1920 screen gives a 1080x1728 dialog.
		final CustomDialog dialog = new CustomDialog(context,R.style.dialog);
		dialog.setContentView(R.layout.search);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		DisplayMetrics m = context.getApplicationContext().getResources().getDisplayMetrics();
		params.width = m.widthPixels;
		params.height = (int) (m.heightPixels * 0.9);
		params.alpha = 0.9f;
		win.setAttributes(params);
		win.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setCancelable(true);
		//取消输入
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				number = 0;
				expandAdapter.notifyDataSetChanged();
			}
		});
		
		
		autoTv = (SearchTextView) dialog.findViewById(R.id.autoCompleteTextView1);
		// Fills adapter from saved history; with no history, adapter keeps what it held before,
		// which is null on first use.
		initAutoComplete("history",autoTv);
		final TextView search = (TextView) dialog.findViewById(R.id.text_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches below end with number at 0: searchMethod resets it on search, and
				// the else branch resets it on cancel.
				number = 1;
				
				Util.hidekeyboard(context,autoTv);
				// Non-empty trimmed text runs the search; empty text makes the button act as
				// cancel, which matches the label set in onTextChanged.
				if(!Util.isEmpty(autoTv.getText().toString().trim())){
					/**执行搜索**/
					dialog.dismiss();
					searchMethod(autoTv.getText().toString().trim());
				}/**退出**/else{
					dialog.dismiss();
					number = 0;
					expandAdapter.notifyDataSetChanged();
				}
			
			}
		});
		
		
		
		/**listview初始化**/
		listView =  (ListView) dialog.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
       
        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Util.hidekeyboard(context,autoTv);
				dialog.dismiss();
				// Tapping a history row searches for that entry directly.
				searchMethod(arg0.getAdapter().getItem(arg2).toString());
				
			}
		});
        
		
		autoTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the field is cleared; the adapter built from the array keeps its own
				// reference, so the visible list is unaffected.
				hisArrays = null;
				String edit_content = autoTv.getText().toString().trim();
				
				
				if(edit_content.length() > 0){
					search.setText(getString(R.string.search));
				}else{
					search.setText(getString(R.string.cancel));
				}
				
				if(edit_content.equals("")){

				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**实体按键，回车，搜索**/
		autoTv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				// Enter key-down is consumed even when the field is empty, and only non-empty text
				// starts a search. Enter key-up and other keys pass through.
				if (KeyEvent.KEYCODE_ENTER == arg1 && arg2.getAction() == KeyEvent.ACTION_DOWN)  
				{  
					String key = autoTv.getText().toString().trim();
					if(!TextUtils.isEmpty(key)){
						Util.hidekeyboard(context,autoTv);
						dialog.dismiss();
						searchMethod(key);
					}
					return true;  
				}  
				return false;  
			}
		});
		
	}
	
	/**
	 * Moves the term to the front of the history and resets the highlight. A new result fragment
	 * is built for each search and pushed onto the back stack.
	 */
	private void searchMethod(String key){
		saveHistory("history", key);
		number = 0;
		searchListFragment = new SearchResultListFragment(key);
        changeFragment(searchListFragment);
        mMenuDrawer.closeMenu();
	}
	
	
	private void initAutoComplete(String field, EditText auto)
	{

		// History is read as one comma-separated string, with an empty default; only the first ten
		// entries reach the adapter. For example, twelve saved terms show the newest ten.
		String longhistory = (String) SpUtil.getParam(MainActivity.this,
				"history","","com.app.misscang");
		if (!Util.isEmpty(longhistory))
		{
			// split drops the trailing empty piece, so "shoes,bag," gives two entries.
			hisArrays = longhistory.split(",");
			/** 适配器 **/
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
			hisArrays);
			if (hisArrays.length > 10)
			{
				String[] newArrays = new String[10];
				System.arraycopy(hisArrays, 0, newArrays, 0, 10);
				adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				newArrays);
			}

		}

	}

	/**
	 * 
	 * @param field
	 *            保存那个字段下
	 * @param text
	 *            保存的信息
	 */
	private void saveHistory(String field, String text)
	{
		String longhistory = (String) SpUtil.getParam(MainActivity.this,
				field,"","com.app.misscang");
		StringBuilder sb = null;
		// Removes an earlier copy of the term before putting it at the front. For example,
		// "bag,shoes," plus "shoes" becomes "bag," and then "shoes,bag,".
		if (longhistory.contains(text + ","))
		{
			longhistory = longhistory.replace(text + ",", "");
			sb = new StringBuilder(longhistory);
		} else
		{
			sb = new StringBuilder(longhistory);
		}
		sb.insert(0, text + ",");
		SpUtil.setParam(MainActivity.this,
				"history",sb.toString(),"com.app.misscang");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen restarts the two-press exit count.
		backNum = 0;
	}
	
	/**
	 * Changes only the stored index; callers must refresh the adapter themselves for the highlight
	 * to move.
	 */
	public void setId(int id){
		number = id;
	}
	void fristStart(){
		// Writes isfrist as true on every onCreate.
		SpUtil.setParam(MainActivity.this, "isfrist", true, "com.app.misscang");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Off the home screen, back returns home. On the all-goods screen, that fragment's keyBack
		// gets the first chance to consume the press. On the home screen, the first press shows a
		// toast; the second stops ShareSDK, clears the app's activities and kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(number != 0){
				if(number == 1){
					if(allGoodsFragment.keyBack())
						return true;
				}
				backNum = 0;
				number = 0;
				changeFragment(gsFragment);
				mMenuDrawer.closeMenu();
				expandAdapter.notifyDataSetChanged();
				return true;
			}
			else {
				if(backNum==0){
					backNum++;
					Toast.makeText(MainActivity.this, R.string.app_exit, Toast.LENGTH_LONG).show();
					return true;
				}
					ShareSDK.stopSDK(this);//关闭sharesdk
					MainApp.getAppInstance().clearAllActivity();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				
			}
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}

/*
 * Shows the comment list for the goods held in MainApp's temporary data, and lets a logged-in user
 * open a comment input panel. On the first view creation it inflates the layout, binds views that
 * the host passes in through the constructor (the bottom bar and the input panel), wires a
 * 140-word counter to the input field and requests the comment list. The async response stores the
 * list and appends one row per comment. Calling addList and then createItem(dcm, true) prepends a
 * comment and keeps the count labels in step with commLists.
 */
package com.app.misscang.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.bean.CommentDataResponce;
import com.app.misscang.bean.CommentDataResponce.CommentData;
import com.app.misscang.net.FastJsonHttpResponseHandler;
import com.app.misscang.net.JsonRequest;
import com.app.misscang.tool.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class CommentsFragment extends BaseFragment implements View.OnClickListener{
	
	static final String TAG = "CommentsFragment";
	private View view;
	private TextView tvNoComm;
	private View bottomView;
	/**
	 * Starts empty and is replaced wholesale by the server list on success, so anything added
	 * through addList before the response arrives is dropped.
	 */
	private List<CommentData> commLists = new ArrayList<CommentData>();
	/**
	 * tvComNum receives the bare count, while indr and indr2 both receive "title(count)".
	 */
	private TextView tvComNum,indr, indr2;
	private View viewInput;
	private TextView tvCharNum;
	private EditText editText;
	InputMethodManager imm;
	private String title;
	private LinearLayout mLayout;

	/**
	 * These views come from the host, not from this fragment's layout. They must be non-null
	 * before onCreateView, which calls findViewById on bottomView and viewInput.
	 */
	public CommentsFragment(TextView ind, TextView ind2, String tit, View bottom,View input){
		this.indr = ind;
		this.indr2 = ind2;
		this.title = tit;
		this.bottomView = bottom;
		this.viewInput = input;
	}
	
	
	/**
	 * Appends the goods id to JsonRequest.HOST. Only a response whose result equals "1" replaces
	 * the list and renders it from index 0; any other response leaves the screen as it is.
	 */
	private void loadNetData() {
		StringBuilder sb = new StringBuilder(JsonRequest.HOST);
		sb.append("m=Comment");
		sb.append("&a=listbygoods");
		sb.append("&goods_id=");
		sb.append(MainApp.getAppInstance().getTmpDataGoods().gsId);
		String url = sb.toString();
		
		JsonRequest.get(getActivity(), url,new FastJsonHttpResponseHandler<CommentDataResponce>(getActivity(), CommentDataResponce.class) {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, CommentDataResponce t) {
						if(t==null)return;
						if(t.getResult().equals("1")==false)return;
									
						commLists = t.getData();
						loadCommItem(0);
					}
					
		});

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view built the first time. It is detached from its old parent so it can be
		// added again, and inflating, listener wiring and the network request are all skipped.
		if(view!=null){
			Util.removeFromParent(view);
			return view;
		}
		view = View.inflate(getActivity(), R.layout.frag_comment, null);
		tvNoComm = (TextView)view.findViewById(R.id.textView1);
		tvComNum = (TextView)bottomView.findViewById(R.id.textView5);
        
        View btn = bottomView.findViewById(R.id.imageButton1);
        btn.setOnClickListener(this);
        
        mLayout = (LinearLayout)view.findViewById(R.id.comm_layout);
		
		tvCharNum = (TextView) viewInput.findViewById(R.id.textView1);
		// Sets the starting counter text as "label(0/140)". setCommCharNum splits its styling at
		// the "(".
		setCommCharNum(getString(R.string.gs_common)+"(0/140)");
		
		this.editText = (EditText) viewInput.findViewById(R.id.editText1);
		this.editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// cap the comment at 140 words by dropping the last character
				if(Util.getWordCount(s.toString())>140){
					s.delete(s.toString().length()-1, s.toString().length());
				}
				// Recounts after the possible deletion, so the label reflects the trimmed text.
				int len = Util.getWordCount(s.toString());
				setCommCharNum(getString(R.string.gs_common)+"("+len+"/140"+")");
			}
		});
		
		
		
		loadNetData();
		
		// Runs before the async request returns, so it shows the size of commLists at this moment
		// (0 on a fresh instance). loadCommItem refreshes the labels once data arrives.
		setCommListNum(commLists.size());
		return view;
	}
	

	private void setCommListNum(int len){
		tvComNum.setText(String.valueOf(len));
		indr.setText(title+"("+len+")");
		indr2.setText(title+"("+len+")");
			
	}
	
	
	/**
	 * An empty list shows the no-comments text and leaves the labels unchanged. Otherwise it
	 * updates the labels and appends rows from index start to the end, after any rows already
	 * present.
	 */
	private void loadCommItem(int start){
		if(commLists.size()==0){
			tvNoComm.setVisibility(View.VISIBLE);
		}else{
			tvNoComm.setVisibility(View.INVISIBLE);
			setCommListNum(commLists.size());
			for(int i=start;i<commLists.size();i++){
				createItem(commLists.get(i),false);
			}
		}
	}
	
	public void addList(CommentData dcm){
		commLists.add(0, dcm);
	}
	
	
	/**
	 * Each row is 96dp tall. With isStart true the row goes to the top, the empty text is hidden
	 * and the counts are re-read from commLists.size(), so addList must run first for the count to
	 * include dcm.
	 */
	public void createItem(CommentData dcm, boolean isStart){
		View convertView = View.inflate(getActivity(), R.layout.comm_list_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		tv.setText(dcm.getUser_name());
		TextView tv1 = (TextView) convertView.findViewById(R.id.textView2);
		tv1.setText(dcm.getContent());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(getActivity(), 96));
		if(isStart){
			tvNoComm.setVisibility(View.INVISIBLE);
			mLayout.addView(convertView,0,lp);
			setCommListNum(commLists.size());
		}else{
			mLayout.addView(convertView,lp);
		}
	}
	
	 /**
	  * Example: for "Comment(12/140)", the text before "(" gets commLarge and "(12/140)" gets
	  * commShort. The string must contain "(", because an index of -1 is not a valid span start.
	  */
	 private void setCommCharNum(String str) {
		SpannableString spb = new SpannableString(str);
		int index = str.indexOf("(");
		spb.setSpan(new TextAppearanceSpan(getActivity(), R.style.commLarge), 0,index, 0);
		spb.setSpan(new TextAppearanceSpan(getActivity(), R.style.commShort), index, str.length(), 0);
		tvCharNum.setText(spb);
	}


	@Override
	public void onClick(View v) {
		// A user who is not logged in is sent to LoginActivity, and the input panel is not shown.
		if(Util.getLoginStatus(getActivity())){
			viewInput.setVisibility(View.VISIBLE);
			// Fetched on the first click and kept. closeInput does nothing until this has
			// happened.
			if(imm==null)
				imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
			imm.showSoftInput(viewInput, InputMethodManager.SHOW_IMPLICIT);
			
		}else{
			getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
		}
		
		
	};
	
	public  void closeInput(){
		if(getActivity()!=null){
			View v = getActivity().getCurrentFocus();
			// Hides the keyboard and the panel only when imm exists and a focused view has a
			// window token. Otherwise the panel stays visible.
			if(imm!=null && v!=null && v.getWindowToken()!=null){
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				viewInput.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	

}

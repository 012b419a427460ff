/*
 * A registration form shown as a tab inside the login screen. Its view is inflated once and reused
 * across view recreation. Field focus checks, validation, the code request, URL building and the
 * request itself are all delegated to static helpers on RegisterActivity. After a successful
 * registration it asks the hosting LoginActivity to switch back to the login view. Keep the helper
 * calls in step with RegisterActivity's own form.
 */
package com.app.misscang.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.main.frame.ContentFragment;
import com.app.misscang.tool.Util;

/**
 * 登录页的注册Tab，注册流程与RegisterActivity共用
 */
public class RegisterFragment extends ContentFragment implements OnClickListener {
	private View view;
	private TextView txt_reset;
	private EditText edit_phone, edit_ma, edit_password, edit_password_twice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view still belongs to its previous container. It is detached first because a
		// view can have only one parent. This clears every child of that parent, not only this
		// view.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			return view;
		}
		view = inflater.inflate(R.layout.register_view, container, false);
		edit_phone = (EditText) view.findViewById(R.id.editText1);
		edit_ma = (EditText) view.findViewById(R.id.editText2);
		txt_reset = (TextView) view.findViewById(R.id.textView2);
		edit_password = (EditText) view.findViewById(R.id.editText3);
		edit_password_twice = (EditText) view.findViewById(R.id.editText4);
		view.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		txt_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this text asks for a verification code for the number in the phone
				// field. The text view itself is passed along with the field.
				RegisterActivity.getCode(getActivity(), edit_phone, txt_reset);
			}
		});
		RegisterActivity.setFocusCheck(getActivity(), edit_phone, edit_ma, edit_password, edit_password_twice);
		// Both this text and the register button go through onClick below, so either one starts
		// registration.
		view.findViewById(R.id.textView1).setOnClickListener(this);
		view.findViewById(R.id.button_reg).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent unless every field passes RegisterActivity's checks. The keyboard is
		// hidden before the request.
		if (RegisterActivity.checkEdit(getActivity(), edit_phone, edit_ma, edit_password, edit_password_twice)) {
			Util.hidekeyboard(getActivity(), edit_password);
			RegisterActivity.register(getActivity(),
					RegisterActivity.registerUrl(getActivity(), edit_phone, edit_password, edit_ma),
					new Runnable() {
						@Override
						public void run() {
							// 注册成功，回到登录Tab
							((LoginActivity) getActivity()).loginView();
						}
					});
		}
	}
}

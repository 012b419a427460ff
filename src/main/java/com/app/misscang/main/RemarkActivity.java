/*
 * Edits an order remark and invoice choice for the order screen, and returns them as an activity
 * result. The invoice type is kept in shared preferences as 0 (none), 1 (personal) or 2 (company),
 * so the last choice is restored next time. The remark and company title come from the intent
 * instead.
 */
package com.app.misscang.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.misscang.R;
import com.app.misscang.tool.Util;

/**
 * 订单备注和发票（OrderNewActivity 请求码300）
 */
public class RemarkActivity extends BaseActivity {
	private EditText edit_remark, edit_invoice;
	private CheckBox check_invoice;
	private RadioButton radio_company;
	/**
	 * 0 means the chosen goods cannot be invoiced. save only allows an invoice when this is
	 * exactly 1.
	 */
	private int is_invoice;// 可否开发票
	private SharedPreferences init;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark_view);
		// On API levels above 10 the same user preferences file is opened in multi-process mode,
		// and in private mode below that.
		init = getSharedPreferences("com.app.misscang.user",
				Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		edit_remark = (EditText) findViewById(R.id.editText1);
		edit_invoice = (EditText) findViewById(R.id.editText2);
		check_invoice = (CheckBox) findViewById(R.id.checkbox1);
		radio_company = (RadioButton) findViewById(R.id.radio_company);
		RadioButton radio_personal = (RadioButton) findViewById(R.id.radio_personal);

		is_invoice = getIntent().getIntExtra("is_invoice", 0);
		edit_remark.setText(getIntent().getStringExtra("remark"));
		// 发票类型：0不开，1个人，2单位
		int type = init.getInt("invoice", 0);
		check_invoice.setChecked(type != 0);
		if (type == 2) {
			radio_company.setChecked(true);
			// The company title is filled from the intent, not from the str_invoice value that
			// save writes.
			edit_invoice.setText(getIntent().getStringExtra("invoice"));
		} else {
			radio_personal.setChecked(true);
		}
		if (is_invoice == 0) {// 所选商品不能开发票
			// The whole invoice section is hidden, but the restored checkbox state stays. save
			// ignores it anyway because is_invoice is 0.
			findViewById(R.id.layout_invoice).setVisibility(View.GONE);
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	void save() {
		int type = 0;
		// Example: is_invoice 1, box checked and company selected gives 2. Unchecked gives 0.
		// is_invoice 0 gives 0 whatever the box shows.
		if (is_invoice == 1 && check_invoice.isChecked()) {
			type = radio_company.isChecked() ? 2 : 1;
		}
		String invoice = "";
		if (type == 2) {
			invoice = edit_invoice.getText().toString().trim();
			// An empty company title stops the save before anything is stored or returned, so the
			// page stays open.
			if (Util.isEmpty(invoice)) {
				showToast(getString(R.string.remark_invoice_empty));
				return;
			}
		} else if (type == 1) {
			invoice = getString(R.string.bill_type_personal);
		}
		String remark = edit_remark.getText().toString().trim();
		Editor editor = init.edit();
		editor.putInt("invoice", type);
		editor.putString("str_invoice", invoice);
		editor.putString("str_remark", remark);
		// commit writes synchronously, so the preference is stored before the result is delivered.
		editor.commit();

		Intent data = new Intent();
		data.putExtra("remark", remark);
		data.putExtra("invoice", invoice);
		// The flag returned here means an invoice was requested. It is not the permission flag
		// that came in.
		data.putExtra("is_invoice", type == 0 ? 0 : 1);
		data.putExtra("invoice_type", type);
		setResult(RESULT_OK, data);
		finish();
	}
}

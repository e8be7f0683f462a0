/*
 * Checks the four password-form inputs in order, using trimmed text. On the first empty one it
 * shows that field's prompt and reports failure.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.widget.EditText;

/** 修改密码表单的检查：有未填的项时提示它。 */
public class PasswordValidator {

	/**
	 * FIELDS and PROMPTS are index-aligned, so a new field needs its prompt at the same index.
	 */
	private static final int[] FIELDS = { R.id.txt_aaz500, R.id.txtPass, R.id.txt_passwd, R.id.txt_passwd2 };
	private static final String[] PROMPTS = { "请输入社保卡号！", "请输入原密码！", "请输入新密码！", "请确认新密码！" };

	private ModfipwdActivity act;

	public PasswordValidator(ModfipwdActivity act) {
		this.act = act;
	}

	/** 各项都已填写时为 true，否则提示第一个未填的项。 */
	public boolean validate() {
		for (int i = 0; i < FIELDS.length; i++) {
			// Whitespace-only input counts as empty because text trims it.
			if ("".equals(text(FIELDS[i]))) {
				new AlertDialog.Builder(act).setTitle("提示").setMessage(PROMPTS[i])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", null).show();
				return false;
			}
		}
		return true;
	}

	/** 输入框去掉首尾空白后的内容。 */
	public String text(int id) {
		return ((EditText) act.findViewById(id)).getText().toString().trim();
	}
}

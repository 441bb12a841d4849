/*
 * One-button variant of CustomDialog3: the confirm button is hidden, so the cancel button is the
 * only one and its weight gives it the whole row.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.View;

/**
 * 重要信息（文字）提示框：消息和一个按钮（cancel按钮，文字为btnText）
 */
public class ImportInfoDialog extends CustomDialog3 {

	public ImportInfoDialog(Context context, String message, String btnText) {
		super(context, message, null, btnText);
		confirmBtn.setVisibility(View.GONE);
	}
}

package com.ab.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 此类描述的是：常用工具包
 */
public class AbCommotUtil {

	/** 
	* 描述：设置文本框内容并获取焦点.
	* @param ed 文本框控件
	* @param text 文本内容
	*/
	public static void setTextAndRequestFocus(EditText ed,String text){
		ed.setText(text);
		ed.requestFocus();
	}
	/** 
	* 描述：设置文本框获取焦点
	* @param ed 文本框控件
	*/
	public static void getFocus(EditText ed){
		// Makes the field focusable first so requestFocus succeeds even if focus was disabled on
		// it.
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
	}
	
	/** 
	* 描述：提示 并设置获取焦点.
	* @param ctx context
	* @param ed 文本框控件
	*/
	public static void errorToChange(Context ctx,EditText ed){
		AbAnimationUtil.playViewShakeX(ctx, ed);
		AbCommotUtil.getFocus(ed);
		// The keyboard is shown only after focus has moved to the field.
		AbAppUtil.showSoftInput(ctx, ed);
	}
}

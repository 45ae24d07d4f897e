/*
 * Receives the selected index when the single-choice dialog is confirmed.
 */
package com.sellalin.base.callback;

/** 
* DialogSingleChoiceListUtil的事件回调，主要用于，把参数使用
*/
public interface OnSingleChoiceClickLitence
{  
    void onSingleChoiceClick(int checked);  
}

/*
 * Receives one checked flag per entry when the multi-choice dialog is confirmed.
 */
package com.sellalin.base.callback;

/** 
* DialogMultiChoiceListUtil的事件回调，主要用于，把参数使用
*/
public interface OnMultiChoiceClickLitence
{  
    void onMultiChoiceClick(boolean[] checkeds);  
}

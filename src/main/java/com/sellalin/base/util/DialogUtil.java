/*
 * Builds and shows AlertDialogPro dialogs for messages, plain lists, multi-choice and
 * single-choice lists, a loading layout and any view. Each show method gets its builder from
 * createAlertDialogBuilder and adds only the parts whose text AbStrUtil.isEmpty treats as
 * non-empty. It then stores the created dialog in the static mDialog before showing it. Because
 * mDialog holds only the latest dialog, cancelDialog closes whichever dialog was shown last.
 * Choice results reach callers through OnMultiChoiceClickLitence and OnSingleChoiceClickLitence
 * only when the positive button was added and is pressed.
 */
package com.sellalin.base.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.alertdialogpro.AlertDialogPro;
import com.sellalin.base.R;
import com.sellalin.base.callback.OnMultiChoiceClickLitence;
import com.sellalin.base.callback.OnSingleChoiceClickLitence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DialogUtil
{

    /**
     * Every show call overwrites this; earlier dialogs stay open but can no longer be reached
     * here.
     */
    private static AlertDialog mDialog;// 对话框

    /**
     * 显示对话框的主题，AlertDialogPro有两个参数的，第二个就是对应主题
     */
    private static int mTheme = -1;

    /**
     * Sentinel for mTheme: when the two are equal, the builder is created without a theme
     * argument.
     */
    private static final int NATIVE_THEME = Integer.MIN_VALUE;

    /**
     * 显示消息对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param message 提示信息
     * @param positiveBtnStr "确定"按钮文字
     * @param onPositiveListener "确定"按钮监听
     * @param negativetBtnStr "取消"按钮文字
     * @param onNegativeListener "取消"按钮监听
     */
    public static void showMessageAlertDialog(Context context, String title, String message, String positiveBtnStr,
            DialogInterface.OnClickListener onPositiveListener, String negativetBtnStr,
            DialogInterface.OnClickListener onNegativeListener)
    {
        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        // Each part is added only when AbStrUtil.isEmpty rejects its text, so a button whose label
        // counts as empty is left out along with its listener.
        if (!AbStrUtil.isEmpty(title))
        {
            dialog.setTitle(title);
        }

        if (!AbStrUtil.isEmpty(message))
        {
            dialog.setMessage(message);
        }

        if (!AbStrUtil.isEmpty(positiveBtnStr))
        {
            dialog.setPositiveButton(positiveBtnStr, onPositiveListener);
        }

        if (!AbStrUtil.isEmpty(negativetBtnStr))
        {
            dialog.setNegativeButton(negativetBtnStr, onNegativeListener);
        }

        mDialog = dialog.create();
        mDialog.show();
    }

    /**
     * 显示列表对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param list 使用列表
     * @param onSelectedListener 监听参数回调
     */
    public static void showListAlertDialog(Context context, String title, String[] list,
            DialogInterface.OnClickListener onSelectedListener)
    {
        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        if (!AbStrUtil.isEmpty(title))
        {
            dialog.setTitle(title);
        }

        // An empty array adds no items, leaving a dialog with only the title; list must not be
        // null because its length is read directly.
        if (list.length > 0)
            dialog.setItems(list, onSelectedListener);

        mDialog = dialog.create();
        mDialog.show();
    }

    /**
     * 显示多选列表对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param list 使用列表
     * @param checkedItems 列表中的复选框是否选中，true选中，false不选中
     * @param positiveBtnStr "确定"按钮文字
     * @param onMultiChoiceClickLitence 选中校验参数回调
     * @param negativetBtnStr "取消"按钮文字
     * @param onNegativeListener "取消"按钮监听
     */
    public static void showMultiChoiceListAlertDialog(Context context, String title, final String[] list,
            boolean[] checkedItems, String positiveBtnStr, final OnMultiChoiceClickLitence onMultiChoiceClickLitence,
            String negativetBtnStr, DialogInterface.OnClickListener onNegativeListener)
    {
        // Holds positions that start checked or were toggled. The anonymous listeners can only
        // capture a final local, so the map is filled in place rather than reassigned.
        final Map<Integer, Boolean> checkItems = new HashMap<Integer, Boolean>();

        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        if (!AbStrUtil.isEmpty(title))
        {
            dialog.setTitle(title);
        }

        // Seeds the map with the positions that start checked, so they count as selected even if
        // never tapped; indexes past list.length would overflow the result array built later.
        for (int i = 0; i < checkedItems.length; i++)
        {
            if (checkedItems[i])
                checkItems.put(i, checkedItems[i]);
        }

        dialog.setMultiChoiceItems(list, checkedItems, new DialogInterface.OnMultiChoiceClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked)
            {
                // Each toggle overwrites that position, so the last state wins.
                checkItems.put(which, isChecked);
            }
        });

        if (!AbStrUtil.isEmpty(positiveBtnStr))
        {
            dialog.setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Rebuilds a full array sized to list. Example: for a list of 3 with initial
                    // {true,false,false}, the user unchecks 0 and checks 2; the map becomes
                    // {0=false, 2=true} and the result is {false,false,true}.
                    boolean[] checkeds = new boolean[list.length];

                    for (int i = 0; i < checkeds.length; i++)
                    {
                        checkeds[i] = false;
                    }

                    Iterator iter = checkItems.entrySet().iterator();
                    while(iter.hasNext())
                    {
                        @SuppressWarnings("unchecked")
                        Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>)iter.next();
                        int key = entry.getKey();
                        boolean value = entry.getValue();
                        if (value)
                            checkeds[key] = true;
                    }

                    onMultiChoiceClickLitence.onMultiChoiceClick(checkeds);

                }
            });
        }

        if (!AbStrUtil.isEmpty(negativetBtnStr))
        {
            dialog.setNegativeButton(negativetBtnStr, onNegativeListener);
        }

        mDialog = dialog.create();
        mDialog.show();
    }

    /**
     * 显示单选列表对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param list 使用列表
     * @param checkItem 列表中的默认选项下标，0为第一个
     * @param positiveBtnStr "确定"按钮文字
     * @param onSingleChoiceClickLitence 选中校验参数回调
     * @param negativetBtnStr "取消"按钮文字
     * @param onNegativeListener "取消"按钮监听
     */
    public static void showSingleChoiceListAlertDialog(Context context, String title, final String[] list,
            int checkItem, String positiveBtnStr, final OnSingleChoiceClickLitence onSingleChoiceClickLitence, String negativetBtnStr,
            DialogInterface.OnClickListener onNegativeListener)
    {
        // A single-entry map serves as a mutable holder the anonymous listeners share; it starts
        // at checkItem, so confirming without a tap returns the default.
        final Map<String, Integer> checkPosition = new HashMap<String, Integer>();
        checkPosition.put("checked", checkItem);

        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        if (!AbStrUtil.isEmpty(title))
        {
            dialog.setTitle(title);
        }

        dialog.setSingleChoiceItems(list, checkItem, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Example: tapping index 3 after a default of 1 makes the positive button report
                // 3; with a default of -1 and no tap, -1 is reported.
                checkPosition.put("checked", which);
            }
        });

        // With no positive text, no button is added and onSingleChoiceClickLitence is never
        // called.
        if (!AbStrUtil.isEmpty(positiveBtnStr))
        {
            dialog.setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    onSingleChoiceClickLitence.onSingleChoiceClick(checkPosition.get("checked"));
                }
            });
        }

        if (!AbStrUtil.isEmpty(negativetBtnStr))
        {
            dialog.setNegativeButton(negativetBtnStr, onNegativeListener);
        }

        mDialog = dialog.create();
        mDialog.show();
    }

    /**
     * 显示加载进度对话框
     * 
     * @param context 上下文
     * @param content 提示内容
     */
    public static void showProgressDialog(Context context, String content)
    {
        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        // Inflated with a null parent. The dialog gets no buttons, so it closes by back press or
        // through cancelDialog.
        View inflate = LayoutInflater.from(context).inflate(R.layout.adp_progress_dialog, null);

        // The layout must contain a TextView with id tv_content, or findViewById returns null
        // here.
        TextView loadingContent = (TextView)inflate.findViewById(R.id.tv_content);
        loadingContent.setText(content);

        dialog.setView(inflate);

        mDialog = dialog.create();
        mDialog.show();
    }

    /**
     * 自定义一个View到Dialog中
     * 
     * @param context
     * @param view
     */
    public static void showViewDialog(Context context, View view)
    {
        AlertDialog.Builder dialog = createAlertDialogBuilder(context);

        dialog.setView(view);

        mDialog = dialog.create();
        // Not cancelable by back press or an outside touch, so callers must close it with
        // cancelDialog.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 关闭当前对话框
     */
    public static void cancelDialog()
    {
        // Needs an earlier show call, because mDialog starts as null.
        mDialog.cancel();
    }

    /**
     * 根据主题返回相应的AlertDialog.Builder
     * 
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    private static AlertDialog.Builder createAlertDialogBuilder(Context context)
    {
        // 如果Theme为Native则不指定主题
        if (mTheme == NATIVE_THEME)
        {
            // Uses the one-argument constructor only for the NATIVE_THEME sentinel; any other
            // mTheme value, including its initial -1, is passed as the theme.
            return new AlertDialogPro.Builder(context);
        } else
        {
            return new AlertDialogPro.Builder(context, mTheme);
        }
    }

}

/*
 * Builds a bottom-anchored action sheet dialog entirely in code. A Builder collects an optional
 * title, item texts with click listeners, and a cancel listener. create() then lays out a vertical
 * LinearLayout holding the title, the items separated by one-dp lines, and a cancel button set
 * apart below them. Item backgrounds are chosen by position so the top and bottom drawables sit at
 * the group's ends. Defaults for text, colors, sizes and heights come from initFields at
 * construction, and build() shows the dialog as it returns it.
 */
package com.fenvatec.yxsj.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.yxsj.R;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog {
    private Context context;
    private LinearLayout container;
    private TextView titleView;
    private Button cancelButton;
    /**
     * Item buttons in display order, appended by build().
     */
    private ArrayList<Button> buttons;

    private String title;
    private String cancelText;

    private int titleColor;
    private int cancelTextColor;
    private int itemTextColor;

    private int titleSize;
    private int cancelTextSize;
    private int itemTextSize;

    /**
     * Parallel to itemListeners: the listener at index i belongs to the text at index i.
     */
    private ArrayList<String> itemTexts;
    private ArrayList<View.OnClickListener> itemListeners;
    private View.OnClickListener cancelListener;

    private int titleHeight;
    private int cancelHeight;
    private int itemHeight;
    /**
     * Vertical offset in pixels applied to the window, which is anchored to the bottom of the
     * screen.
     */
    private int windowYOffset;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetStyle);
        initFields(context);
    }

    /**
     * Rounds to the nearest pixel, e.g. 1dp at density 1.5 gives 1.5 + 0.5 = 2.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Each call creates a fresh container and views and appends to buttons, reading whatever
     * title, items and styles were set beforehand.
     */
    private ActionSheetDialog build() {
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.parseColor("#00000000"));
        container.setOrientation(LinearLayout.VERTICAL);

        if (title != null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(titleSize);
            titleView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_top_up));

            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
            container.addView(titleView, titleParam);
        }

        for (int i = 0; i < itemTexts.size(); i++) {
            if (i == 0 && title != null) {//有标题才加分割线
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#eeeeee"));
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
                container.addView(line, lineParam);
            }
            Button button = new Button(context);
            button.setGravity(Gravity.CENTER);
            button.setText(itemTexts.get(i));
            button.setTextColor(itemTextColor);
            button.setTextSize(itemTextSize);

            Drawable buttonBackground;
            // With a title, the title's drawable forms the top of the group, so items use the
            // middle drawable except the last, which closes the group at the bottom.
            if (title != null) {
                if (i != itemTexts.size() - 1) {
                    buttonBackground = context.getResources().getDrawable(R.drawable.layout_white_selector);
                } else {
                    buttonBackground = context.getResources().getDrawable(R.drawable.dialog_bottom_selector);
                }
            } else {
                // Without a title, a lone item takes the standalone drawable; otherwise, e.g. with
                // three items, they get the top, middle and bottom drawables.
                int count = itemTexts.size();
                if (count == 1) {
                    buttonBackground = context.getResources().getDrawable(R.drawable.dialog_white_selector);
                } else if (i == 0) {
                    buttonBackground = context.getResources().getDrawable(R.drawable.dialog_top_selector);
                } else if (i != count - 1) {
                    buttonBackground = context.getResources().getDrawable(R.drawable.layout_white_selector);
                } else {
                    buttonBackground = context.getResources().getDrawable(R.drawable.dialog_bottom_selector);
                }
            }
            button.setBackgroundDrawable(buttonBackground);
            // Listener taken from the same index as the text.
            button.setOnClickListener(itemListeners.get(i));
            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            container.addView(button, buttonParam);

            buttons.add(button);
            // Separators go between items only, never after the last one.
            if (i != itemTexts.size() - 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#eeeeee"));
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
                container.addView(line, lineParam);
            }
        }

        cancelButton = new Button(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(cancelTextColor);
        cancelButton.setTextSize(cancelTextSize);
        cancelButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_white_selector));
        cancelButton.setOnClickListener(cancelListener);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cancelHeight);
        // A 10dp top margin separates cancel from the item group.
        buttonParam.setMargins(0, dpToPx(10), 0, 0);
        container.addView(cancelButton, buttonParam);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().y = windowYOffset;

        // The dialog is shown before its content view is set, so create() displays it as a side
        // effect.
        show();
        setContentView(container);
        // Cancelable by default; callers such as ImagePicker change this after create().
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        return this;
    }

    private void initFields(Context context) {
        // Must be assigned first, because dpToPx reads it for the heights below.
        this.context = context;

        cancelText = "取消";

        titleColor = Color.parseColor("#aaaaaa");
        cancelTextColor = Color.parseColor("#666666");
        itemTextColor = Color.parseColor("#666666");

        titleSize = 14;
        cancelTextSize = 16;
        itemTextSize = 16;

        // All heights are in pixels, converted from 40dp.
        titleHeight = dpToPx(40);
        cancelHeight = dpToPx(40);
        itemHeight = dpToPx(40);

        windowYOffset = dpToPx(10);

        buttons = new ArrayList<>();
        itemTexts = new ArrayList<>();
        itemListeners = new ArrayList<>();
    }

    /**
     * Reachable only through Builder; the text and listener lists grow together so their indexes
     * stay aligned.
     */
    private void addItem(String text, View.OnClickListener listener) {
        itemTexts.add(text);
        itemListeners.add(listener);
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Each Builder wraps one dialog created in its constructor; the setters forward to it, and
     * create() builds, shows and returns that same instance.
     */
    public static class Builder {
        ActionSheetDialog dialog;

        public Builder(Context context) {
            dialog = new ActionSheetDialog(context);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            dialog.setCancelListener(listener);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder addItem(String text, View.OnClickListener listener) {
            dialog.addItem(text, listener);
            return this;
        }

        public ActionSheetDialog create() {
            return dialog.build();
        }
    }
}

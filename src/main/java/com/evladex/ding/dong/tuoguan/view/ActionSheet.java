/*
 * Builder gathers the titles, the outside-touch flag and the listener. It puts everything but the
 * listener into the fragment's arguments, creates the fragment and commits an add-plus-back-stack
 * transaction. onCreateView builds the whole view tree in code from those arguments and the
 * theme's attrs. Every button shares one click handler, which finds the button's index in its view
 * tag. Every close path goes through a back-stack pop, and onDestroyView then reports the close.
 * The dismissed and isCancel fields carry state between the click, the pop and that report.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;

/**
 * iOS-style choice sheet: a dimmed screen with the other buttons and, below them, the cancel
 * button at the bottom. It is a Fragment placed over the activity's content and put on the back
 * stack, so the back key closes it like cancel does.
 * A click on other button i calls onOtherButtonClick(sheet, i); every close then calls
 * onDismiss(sheet, isCancel), with isCancel false only after an other-button click.
 * Colours and sizes come from the ActionSheet attrs of the activity's theme (ActionSheetStyleIOS7,
 * which the callers set just before building the sheet).
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
    /**
     * TAG serves as both the fragment tag and the back-stack entry name, so dismiss pops exactly
     * the entry that show added.
     */
    private static final String TAG = "actionSheet";
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * This value is the cancel button's tag. The other buttons are tagged 0 to n-1, so the two
     * never clash.
     */
    private static final int CANCEL_INDEX = -1;

    /**
     * The listener is set only by Builder.show and is not stored in the arguments, so every use
     * checks it for null.
     */
    private ActionSheetListener listener;
    /**
     * This flag makes dismiss run once, so a second call, such as a background tap after a button
     * tap, does not pop the back stack again.
     */
    private boolean dismissed;
    /**
     * isCancel starts true and only an other-button click clears it, so the back key, a background
     * tap and the cancel button all report true.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * commitAllowingStateLoss lets the transaction go through even after the activity has saved
     * its state, instead of throwing.
     */
    private void show(FragmentManager manager) {
        manager.beginTransaction()
                .add(android.R.id.content, this, TAG)
                .addToBackStack(TAG)
                .commitAllowingStateLoss();
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // POP_BACK_STACK_INCLUSIVE pops the TAG entry itself along with anything above it. That
        // removes the fragment and leads to onDestroyView.
        getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        // ActionSheetStyleIOS7 (set on the activity by the callers) fills these attrs; the values
        // after each attr are used when the theme has none.
        TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
                R.attr.actionSheetStyle, 0);
        Drawable sheetBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        Drawable cancelBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
        Drawable topBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
        Drawable middleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
        Drawable bottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
        Drawable singleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
        int cancelTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, 0xFFFF3B30);
        int otherTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, 0xFF007AFF);
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, dp(10));
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, dp(1));
        int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, dp(10));
        int textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, sp(16));
        // recycle must come after the last attr read, since the TypedArray can't be used once
        // returned.
        a.recycle();

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This full-screen view sits under the panel and receives taps that land outside it.
        View background = new View(context);
        background.setBackgroundColor(0x88000000);
        final boolean cancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        root.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(sheetBackground);
        // The panel is clickable, so taps on its padding or gaps are consumed here and do not
        // reach the background and close the sheet.
        panel.setClickable(true);
        panel.setPadding(padding, padding, padding, padding);
        String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        // If setOtherButtonTitles was never called, the titles array is null and only the cancel
        // button is built.
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            // A single button uses the single background; otherwise the first gets top, the last
            // gets bottom and the rest get middle. With 3 titles, that is top, middle, bottom.
            Drawable buttonBackground = count == 1 ? singleBackground
                    : i == 0 ? topBackground : i == count - 1 ? bottomBackground : middleBackground;
            TextView button = createButton(context, titles[i], i, buttonBackground, otherTextColor, textSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
            // Spacing goes only between other buttons, never above the first.
            lp.topMargin = i == 0 ? 0 : spacing;
            panel.addView(button, lp);
        }
        TextView cancel = createButton(context, args.getString(ARG_CANCEL_BUTTON_TITLE), CANCEL_INDEX,
                cancelBackground, cancelTextColor, textSize);
        cancel.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
        // The cancel margin separates cancel from the other buttons, so it is dropped when there
        // are none.
        lp.topMargin = count == 0 ? 0 : cancelMarginTop;
        panel.addView(cancel, lp);
        // Gravity.BOTTOM in these layout params pins the panel to the bottom of root, over the
        // background.
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView createButton(Context context, String title, int index, Drawable background,
                                  int textColor, int textSize) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        // If the theme gives no drawable for this button, a plain white background is used.
        if (background != null) {
            button.setBackground(background);
        } else {
            button.setBackgroundColor(Color.WHITE);
        }
        button.setTextColor(textColor);
        // textSize is already in pixels, from getDimensionPixelSize or sp(), so the PX unit stops
        // it from being scaled a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setText(title);
        // The index stored as the tag is what onClick reads back to tell the buttons apart.
        button.setTag(index);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // popBackStack only queues the pop. So isCancel is set below before onDestroyView reads
        // it, and onOtherButtonClick fires before onDismiss.
        dismiss();
        if (index != CANCEL_INDEX) {
            isCancel = false;
            if (listener != null) {
                listener.onOtherButtonClick(this, index);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            // This runs on every close path, which makes it the one place where onDismiss is
            // reported.
            listener.onDismiss(this, isCancel);
        }
    }

    private int dp(int dp) {
        // Converts using display density and truncates; for example, dp(48) at density 2.0 gives
        // 96 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private int sp(int sp) {
        // Unlike dp, this conversion also applies the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Every setting is optional. With no cancel title, the cancel button shows no text; with no
     * other titles, it is the only button.
     */
    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, cancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, otherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
            // Fragment.instantiate creates the sheet through its no-argument constructor and
            // attaches args as its arguments.
            ActionSheet sheet = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName(), args);
            sheet.listener = listener;
            sheet.show(fragmentManager);
            return sheet;
        }
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}

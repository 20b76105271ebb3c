/*
 * Button that switches between two background drawables and two text colors according to a checked
 * flag, with the drawables replaceable before the next setCheck call.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.evladex.ding.dong.tuoguan.R;

public class CheckButton extends Button {
	private boolean isChecked;
	private int selectRes=R.drawable.checkbtn_select;
	private int nomalRes=R.drawable.checkbtn_normal;
	public CheckButton(Context context) {
		super(context);
	}

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stores the new drawables, so the current background stays until setCheck runs again.
	 * The argument order is normal first, then select.
	 */
	public void setSelectNormalStyle(int normal, int select) {
		selectRes = select;
		nomalRes = normal;
	}
	public void setCheck(boolean isCheck) {
		this.isChecked = isCheck;
		if (isChecked) {
			setBackgroundResource(selectRes);
			setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			setBackgroundResource(nomalRes);
			setTextColor(Color.parseColor("#00A6F0"));
		}
	}
	/**
	 * Paints the background plain white without touching isChecked, so the next setCheck call
	 * brings a drawable back.
	 */
	public void clearBackgroudSource(){
		setBackgroundColor(Color.WHITE);
	}

	public boolean isCheck() {
		return isChecked;
	}
	
}

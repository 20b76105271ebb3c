/*
 * Read-only row that shows a fee's memo, payment state and valid months. Both constructors store
 * the three values, inflate view_feestate and push the values through the same public setters that
 * callers can use afterwards.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;

public class FeeStateLinearLayout extends LinearLayout {

	private TextView feeMemoTv;
	private TextView feeDetailTv;
	private TextView feeStateTv;
	private Context mycontext;
	private int feeState;
	private String feeMemo,feeDetail;
	public FeeStateLinearLayout(Context context,String feememo,int feestate,String feedetail) {
		super(context);
		mycontext=context;
		feeMemo=feememo;
		feeState=feestate;
		feeDetail=feedetail;
		intiView(mycontext);
	}

	public FeeStateLinearLayout(Context context, AttributeSet attrs,String feememo,int feestate,String feedetail) {
		super(context, attrs);
		mycontext=context;
		feeMemo=feememo;
		feeState=feestate;
		feeDetail=feedetail;
		intiView(mycontext);
	}
	
	private void intiView(Context context){
		LayoutInflater inflater=(LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_feestate, this);
		
		feeMemoTv=(TextView)findViewById(R.id.feeMemoTv);
		feeDetailTv=(TextView)findViewById(R.id.feeDetailTv);
		feeStateTv=(TextView)findViewById(R.id.feeStateTv);
		setFeeMemo(feeMemo);
		setFeeState(feeState);
		setFeeDetail(feeDetail);
	}

	public void setFeeMemo(String text){
		feeMemoTv.setText(text);
	}

	/**
	 * State 2 shows 已缴费 in green and 1 shows 已欠费 in red; any other value, 0 or negative included,
	 * falls through to 试用期 in black.
	 */
	public void setFeeState(int state){
		if(state==2){
			feeStateTv.setTextColor(Color.GREEN);
			feeStateTv.setText("已缴费");
		}else if(state==1) {
			feeStateTv.setTextColor(Color.RED);
			feeStateTv.setText("已欠费");
		}else{
			feeStateTv.setTextColor(Color.BLACK);
			feeStateTv.setText("试用期");
		}
	}
	
	public void setFeeDetail(String detail){
		// The detail gets a fixed prefix; a null detail shows as the word null after it.
		feeDetailTv.setText("有效月份："+detail);
	}
}

/*
 * Shows one payable fee item as a row and keeps its quantity. Callers fill in the label, detail,
 * price, unit and fee through setters, then read back the fee, quantity, cost id and chosen
 * months. For most units the quantity changes with plus and minus buttons. When the unit is 月, a
 * chooser replaces the stepper and opens PayMonthPopWindow, which reports the picked months
 * through setPayingDateList. Each quantity change made by the buttons or the picker ends with
 * OnViewClickListener.numChange so the owner can recompute, while setNum changes the quantity
 * without notifying.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.schoolcard.RechargeCallListActivity;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FeeLinearLayout extends LinearLayout implements PayMonthPopInterface{

	private TextView feeMemoTv;
	private TextView feeDetailTv;
	private TextView priceTv;
	private TextView unitTv;
	private EditText numEt;
	private TextView feeTv;
	private View plusView;
	private View minorView;
	private View chooseView;
	private View dateView;
	private TextView dateTv;
	private View memoActionView;
	
	/**
	 * Replaced rather than copied by setPayingDateList, so a list fetched earlier with
	 * getPayingDateList may stop being the one held here.
	 */
	private List<DateYM> payingDateList=new ArrayList<DateYM>();	//当前准备交费的月份
	/**
	 * Filled by copying in setPayedDateList and handed, together with payingDateList, to each
	 * month picker this view opens.
	 */
	private List<DateYM> payedDateList=new ArrayList<DateYM>();		//已经交费的月份
	
	private Context mycontext;
	Children child; 
	/**
	 * Two decimals with at least one whole digit: 5 shows as 5.00 and 0.456 as 0.46.
	 */
	DecimalFormat fnum = new DecimalFormat("#0.00");
	/**
	 * While this is 0, both buttons force the quantity back to 0 and do not notify the listener.
	 */
	double fee=0;
	int num=0;
	String costid;
	private OnViewClickListener mViewClickListener;
	
	public FeeLinearLayout(Context context,
			AttributeSet attrs,Children cld) {
		super(context, attrs);
		mycontext=context;
		child=cld;
		intiView(mycontext);
	}
	
	public FeeLinearLayout(Context context,Children cld){
		super(context);
		mycontext=context;
		child=cld;
		intiView(mycontext);
	}
	
	public void setOnViewClickListener(OnViewClickListener viewClickListener) {
		mViewClickListener = viewClickListener;
	}

	public interface OnViewClickListener {
		public void numChange();
	}
	
	private void intiView(Context context){
		LayoutInflater inflater=(LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_fee, this);
		feeMemoTv=(TextView)findViewById(R.id.feeMemoTv);
		feeMemoTv.setText("费");
		feeTv=(TextView) findViewById(R.id.feeTv);
		feeDetailTv=(TextView)findViewById(R.id.feeDetailTv);
		priceTv=(TextView)findViewById(R.id.priceTv);
		unitTv=(TextView)findViewById(R.id.unitTv);
		numEt=(EditText)findViewById(R.id.numEt);
		numEt.setText("0");
		dateView=findViewById(R.id.dateLayout);
		dateTv=(TextView)findViewById(R.id.dateTv);
		chooseView=findViewById(R.id.chooseLayout);
		chooseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayMonthPopWindow(v);
			}
		});
		
		//加法事件
		plusView=findViewById(R.id.numplusLayout);
		plusView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fee==0){
						fee=0;
						numEt.setText("0");
						num=0;
					}else{
						// Memos containing 话费 cap the count at 1 and all others at 12; at the cap
						// the text is still rewritten and the listener still notified.
						if(feeMemoTv.getText().toString().contains("话费")){
							if(num==1){
								num = 1;
							}else{
								num=num+1;
							}
						}else {
							if(num==12){
								num = 12;
							}else {
								num=num+1;
							}
						}
						numEt.setText(String.valueOf(num));
						if(mViewClickListener != null) {
							mViewClickListener.numChange();
						}
					}
				}
			});
		
		//减法事件
		minorView=findViewById(R.id.numjianLayout);
		minorView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The count never goes below 0; at 0 the listener is still notified.
				if(fee==0.0){
					fee=0.0;
					numEt.setText("0");
					num=0;
				}else {
					if(num==0)
					{
						num=0;
					}else {
						num=num-1;
					}
					numEt.setText(String.valueOf(num));
					if(mViewClickListener != null) {
						mViewClickListener.numChange();
					}
				}
			}
		});
		
		memoActionView=findViewById(R.id.memoActionLayout);
		memoActionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mycontext,RechargeCallListActivity.class);
				intent.putExtra("child", child);
				mycontext.startActivity(intent);
			}
		});
		// Stays hidden until setFeeMemo receives a memo containing 话费.
		memoActionView.setVisibility(View.GONE);
	}
	
	protected void showPayMonthPopWindow(View v) {
		// The cast needs an Activity context; picks come back through the PayMonthPopInterface
		// methods this view implements.
		PayMonthPopWindow menu=new PayMonthPopWindow((Activity)mycontext, payedDateList, payingDateList);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}
	
	public void setFeeMemo(String text){
		feeMemoTv.setText(text);
		if(text.contains("话费")){
			memoActionView.setVisibility(View.VISIBLE);
		}else {
			memoActionView.setVisibility(View.GONE);
		}
	}
	
	public void setFeeDetail(String text){
		// Null or blank text leaves the detail view untouched, so an earlier detail stays shown.
		if(text!=null&&!text.trim().equals("")){
			feeDetailTv.setVisibility(View.VISIBLE);
			feeDetailTv.setText(text);
		}
	}
	public void setPrice(String text){
		priceTv.setText(text);
	}
	public void setFee(double fee){
		this.fee=fee;
		feeTv.setText(fnum.format(fee));
	}
	public void setNum(int num){
		this.num=num;
		numEt.setText(String.valueOf(num));
	}
	public void setUnit(String unit){
		unitTv.setText("数量("+unit+")");
		// Only the exact unit 月 switches to month picking; the unit must not be null, since equals
		// is called on it.
		if (unit.equals("月")) {
			minorView.setVisibility(View.INVISIBLE);
			plusView.setVisibility(View.GONE);
			chooseView.setVisibility(View.VISIBLE);
		}else {
			minorView.setVisibility(View.VISIBLE);
			plusView.setVisibility(View.VISIBLE);
			chooseView.setVisibility(View.GONE);
		}
	}
	
	public String getFeeMemo(){
		return feeMemoTv.getText().toString();
	}
	public void setCostid(String costid){
		this.costid=costid;
	}
	public String getCostid(){
		return costid;
	}
	public double getFee(){
		return fee;
	}
	public int getNum(){
		return num;
	}
	public List<DateYM> getPayingDateList(){
		return payingDateList;
	}
	
	public void setPayedDateList(List<DateYM> payeddatelist)
	{
		// Copies the entries into the existing list, so every later month picker is handed this
		// view's own list object.
		payedDateList.clear();
		for(int i=0;i<payeddatelist.size();i++){
			payedDateList.add(payeddatelist.get(i));
		}
	}
	@Override
	public void setPayingDateList(List<DateYM> list) {
		payingDateList=list;
		// For monthly items the quantity is the number of months chosen: three picked months set
		// num and the field to 3.
		num=payingDateList.size();
		numEt.setText(String.valueOf(num));
		if(payingDateList.size()>0)
		{
			String dateStr="";
			for(int i=0;i<payingDateList.size();i++){
				// Each month is appended through its toString with a trailing comma, and the last
				// comma is then cut, so months a and b give "a,b".
				dateStr=dateStr+payingDateList.get(i)+",";
			}
			dateStr=dateStr.substring(0, dateStr.length()-1);
			dateTv.setText("月份: "+dateStr);
			dateView.setVisibility(View.GONE);
		}else {
			dateView.setVisibility(View.GONE);
		}
		
		// Notified even when no month was picked.
		if(mViewClickListener != null) {
			mViewClickListener.numChange();
		}
	}

	
}

/*
 * Compound view that shows one class fee item's name and total, and on tap opens a fullscreen
 * dialog listing each student's payment through ClassPayInfoAdapter. The constructor copies the
 * total and the head count out of the ClassPayInfo, then inflates the layout into itself. The
 * dialog reads those cached values plus the item's unit price and unit at the moment it is built.
 * Each tap creates a new Dialog and adapter.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ClassPayInfoAdapter;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassPayInfoLinearLayout extends LinearLayout {
	private TextView feeMemoTv;
	private TextView feeTotalTv;	
	private View memoDetailView;
	private List<DateYM> payingDateList = new ArrayList<DateYM>();
	/**
	 * Two-decimal money format: 12.5 prints as 12.50 and 0 as 0.00.
	 */
	private DecimalFormat fnum = new DecimalFormat("#0.00");
	private double fee = 0.00;
	/**
	 * Size of the ClassPayInfo payinfo list, read once in the constructor and shown in the
	 * dialog's name header.
	 */
	int cldnum=0;//人数
	
	private TextView titleTv;
	private  TextView classPayMemoTv;
	private TextView nameTv;
	private TextView   unitTv;
	private View returnView;
	private ListView classPayInfoView;
	private ClassPayInfoAdapter adapter;
	private Dialog dialog;	
	private Context mycontext;
	
	private List<ClassStudent> clsStuList;//学生列表
	private ClassPayInfo clsPayInfo;
	private ClassPayItem clsPayItem;
	public ClassPayInfoLinearLayout(Context context,
			ClassPayItem classpayitem,List<ClassStudent> classstulist,
			ClassPayInfo clspayinfo) {
		super(context);
		this.mycontext=context;
		this.clsPayItem=classpayitem;
		this.clsPayInfo=clspayinfo;
		this.clsStuList=classstulist;
		// fee and cldnum are snapshots, so later changes to clsPayInfo do not reach them.
		// clspayinfo and its payinfo list must be non-null here.
		this.fee=clsPayInfo.getMoney();
		this.cldnum=clsPayInfo.getPayinfo().size();
		// Must come after the fields are set, because intiView writes the cost name and fee into
		// the inflated views.
		intiView(mycontext);
	}
	private void intiView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) mycontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly under this
		// LinearLayout.
		mInflater.inflate(R.layout.view_classpayinfo,
				this);
		feeMemoTv = (TextView) findViewById(R.id.feeMemoTv);
		feeMemoTv.setText(clsPayInfo.getCostname());
		feeTotalTv=(TextView) findViewById(R.id.feeTotalTv);
		feeTotalTv.setText(fnum.format(fee));
		memoDetailView = findViewById(R.id.memoDetailLayout);
		memoDetailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showClassPayInfoDialog(mycontext);
			}
		});
	}
	public void setFeeMemo(String string) {
		feeMemoTv.setText(string);
	}
	public String getFeeMemo() {
		return feeMemoTv.getText().toString();
	}
	public double getFee(){
		return fee;
	}
	/**
	 * Changes only the displayed text. The fee field read by getFee and by the dialog keeps its
	 * constructor value.
	 */
	public void setFee(double fee){
		feeTotalTv.setText(fnum.format(fee));
	}
	public List<DateYM>  getPayingDateList(){
		return payingDateList;
	}
	
	/** 
	 * 班级缴费详细
	 * @param context
	 */
	public void showClassPayInfoDialog(Context context){
		// A new dialog replaces the field on each call, and the return handler dismisses whichever
		// one the field holds.
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_classpay, null);
		dialog.setContentView(view);
		titleTv=(TextView) view.findViewById(R.id.classTv);
		// The title joins the department name, the literal 的 and the memo currently shown, so a
		// setFeeMemo change appears here.
		titleTv.setText(new StringBuilder().append(clsPayInfo.getDepname()).append("的")
				.append(feeMemoTv.getText()).toString());
		classPayMemoTv=(TextView)view.findViewById(R.id.classPayMemoTv);
		// For example, a unit price of 20 and a total of 60 give 单价￥20.00，共计￥60.00.
		classPayMemoTv.setText("单价￥"+fnum.format(clsPayItem.getMoney())+
				"，共计￥"+fnum.format(fee));
		nameTv=(TextView)view.findViewById(R.id.nameTv);
		nameTv.setText("姓名(共"+cldnum+"人)");
		unitTv=(TextView)view.findViewById(R.id.unitTv);
		unitTv.setText("数量("+clsPayItem.getPunit()+")");
		returnView = view.findViewById(R.id.returnLayout);
		classPayInfoView = (ListView) view.findViewById(R.id.classPayInfoView);
		adapter = new ClassPayInfoAdapter(context, clsStuList, clsPayItem, clsPayInfo);
		classPayInfoView.setAdapter(adapter);
		OnClickListener l = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.returnLayout:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		returnView.setOnClickListener(l);
		dialog.show();
	}
	
}

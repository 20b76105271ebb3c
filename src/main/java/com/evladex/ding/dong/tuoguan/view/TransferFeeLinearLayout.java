/*
 * A LinearLayout that shows one class fee item and its running total. Tapping the memo area opens
 * a full-screen dialog where per-student amounts are edited through ClassPayAdapter. The layout is
 * the adapter's callback (setTotalMoney, setChildrenNum) and the month popup's callback
 * (setClassPayingDateList), and these callbacks update the shared fee, cldnum and num fields and
 * the summary labels. On confirm, comfirmdata recomputes the total from the adapter's rows, writes
 * it into the ClassPayInfo given to the constructor, and notifies OnActionListener. The dialog
 * views and the adapter exist only after showClassPayDialog has run.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.adapter.ClassPayAdapter;
import com.evladex.ding.dong.tuoguan.adapter.ClassPayAdapterInterface;
import com.evladex.ding.dong.tuoguan.entry.ClassPayInfo;
import com.evladex.ding.dong.tuoguan.entry.ClassPayItem;
import com.evladex.ding.dong.tuoguan.entry.ClassPayState;
import com.evladex.ding.dong.tuoguan.entry.ClassStudent;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransferFeeLinearLayout extends LinearLayout implements ClassPayAdapterInterface,ClassPayMonthPopInterface {

	private List<DateYM> payingDateList = new ArrayList<DateYM>();
	private Context mycontext;
	private TextView feeMemoTv;
	private TextView feeTotalTv;
	private DecimalFormat fnum = new DecimalFormat("#0.00");
	/**
	 * This is the running total, shown with two decimals in feeTotalTv and in the dialog summary.
	 * The callbacks and comfirmdata reset it to zero and recompute it.
	 */
	private double fee = 0.00;
	private ClassPayAdapter adapter;

	private View memoActionView;

	/**
	 * cldnum is the number of children counted in the payment. num is the quantity shown in numEt:
	 * the number of chosen months, or a count stepped by the plus and minus buttons.
	 */
	int cldnum = 0;
	int num = 0;

	private OnActionListener mActionListener;

	private com.evladex.ding.dong.tuoguan.entry.Class cls;
	private List<ClassStudent> clsStuList = new ArrayList<ClassStudent>();
	private List<ClassPayState> clsPayStateList = new ArrayList<ClassPayState>();
	private ClassPayItem clsPayItem;
	private ClassPayInfo clsPayInfo;
	private Dialog dialog;
	private TextView titleTv;
	private TextView classPayMemoTv;
	private ListView classPayView;
	private View confirmTransView;
	private View chooseView;
	private View minorView;
	private View plusView;
	private TextView unitTv;
	private EditText numEt;
	private TextView chkMemoTv;
	private TextView notChkMemoTv;
	private CheckBox allChk;

	/**
	 * Copies both lists, which must be non-null, so the adapter works on this view's own lists.
	 * The Class, the pay item and the ClassPayInfo are kept by reference, and comfirmdata writes
	 * into that ClassPayInfo.
	 */
	public TransferFeeLinearLayout(Context context,com.evladex.ding.dong.tuoguan.entry.Class transclass,ClassPayItem classpayitem,List<ClassStudent> classstulist,List<ClassPayState> classpaystatelist,ClassPayInfo clspayinfo) {
		super(context);
		mycontext = context;
		cls = transclass;
		clsPayItem = classpayitem;
		clsStuList.clear();
		for(int i=0;i<classstulist.size();i++){
			clsStuList.add(classstulist.get(i));
		}
		clsPayStateList.clear();
		for(int i=0;i<classpaystatelist.size();i++){
			clsPayStateList.add(classpaystatelist.get(i));
		}
		clsPayInfo = clspayinfo;
		intiView(mycontext);
	}

	public void setOnActionListener(OnActionListener l) {
		this.mActionListener = l;
	}


	private void intiView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) mycontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_transferfee, this);

		feeMemoTv = (TextView) findViewById(R.id.feeMemoTv);
		feeMemoTv.setText(clsPayItem.getCostname());

		feeTotalTv = (TextView) findViewById(R.id.feeTotalTv);
		feeTotalTv.setText(fnum.format(fee));

		memoActionView = findViewById(R.id.memoActionLayout);

		memoActionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no students, a toast is shown instead of the dialog.
				if(clsStuList.size()>0){
					showClassPayDialog(mycontext );
				}else{
					XToast.show(mycontext,"学生数量为0,不能转帐");
				}
			}
		});
	}

	protected void showClassPayMonthPopWindow(View v) {
		// The cast means this view must be created with an Activity context before the month
		// picker can open.
		ClassPayMonthPopWindow menu = new ClassPayMonthPopWindow((Activity) mycontext,payingDateList);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}

	public void setFeeMemo(String memo) {
		feeMemoTv.setText(memo);
	}

	public String getFeeMemo() {
		return feeMemoTv.getText().toString();
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
		feeTotalTv.setText(fnum.format(fee));
	}


	/**
	 * Returns the live list, which setClassPayingDateList clears and refills.
	 */
	public List<DateYM> getPayingDateList(){
		return payingDateList;
	}

	/**
	 * Each call builds a new Dialog and adapter and replaces the fields from any earlier dialog.
	 * The summary and numEt start from the last cldnum, fee and num, so reopening shows the
	 * previous totals.
	 */
	public void showClassPayDialog(Context context){
		dialog = new Dialog(context,R.style.Dialog_Fullscreen);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = LayoutInflater.from(context).inflate(R.layout.view_pop_classpay, null);
		dialog.setContentView(view);

		titleTv = (TextView) view.findViewById(R.id.classTv);
		titleTv.setText(cls.getDepname()+"的"+feeMemoTv.getText());
		
		classPayMemoTv = (TextView) view.findViewById(R.id.classPayMemoTv);
		classPayMemoTv.setText(cldnum+"个孩子的缴费，共计￥"+fnum.format(fee));

		chkMemoTv = (TextView) view.findViewById(R.id.chkMemoTv);
		chkMemoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		notChkMemoTv = (TextView) view.findViewById(R.id.notChkMemoTv);
		notChkMemoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		unitTv = (TextView) view.findViewById(R.id.unitTv);
		unitTv.setText("数量("+clsPayItem.getPunit()+")");

		numEt = (EditText) view.findViewById(R.id.numEt);
		numEt.setText(String.valueOf(num));

		allChk = (CheckBox) view.findViewById(R.id.allChk);

		view.findViewById(R.id.closeIv).setVisibility(View.GONE);
		
		confirmTransView = view.findViewById(R.id.comfirmTransLayout);

		chooseView = view.findViewById(R.id.chooseLayout);
		minorView = view.findViewById(R.id.numjianLayout);
		plusView = view.findViewById(R.id.numplusLayout);

		// Unit 次 shows the plus and minus buttons. Unit 月 shows the month chooser, hides plus and
		// keeps minus invisible so its space stays. Any other unit is treated like 次.
		if (clsPayItem.getPunit().equals("次")) {
			chooseView.setVisibility(View.GONE);
			minorView.setVisibility(View.VISIBLE);
			plusView.setVisibility(View.VISIBLE);
		} else if (clsPayItem.getPunit().equals("月")) {
			chooseView.setVisibility(View.VISIBLE);
			minorView.setVisibility(View.INVISIBLE);
			plusView.setVisibility(View.GONE);
		} else {
			chooseView.setVisibility(View.GONE);
			minorView.setVisibility(View.VISIBLE);
			plusView.setVisibility(View.VISIBLE);
		}
		
		classPayView = (ListView) view.findViewById(R.id.classPayView);
		
		adapter = new ClassPayAdapter(context, clsStuList,clsPayStateList,clsPayItem,clsPayInfo);
		adapter.setClassPayAdapterInterface(this);
		classPayView.setAdapter(adapter);

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.comfirmTransLayout) {
					comfirmdata();
					dialog.dismiss();
				} else if (v.getId() == R.id.chooseLayout) {
					showClassPayMonthPopWindow(v);
				}else if(v.getId() == R.id.numplusLayout){
					// If the item's price is zero, both plus and minus reset fee and num to zero
					// instead of stepping.
					if(clsPayItem.getAroprice()==0){
						fee = 0;
						num = 0;
						numEt.setText(String.valueOf(num));
					}else{
						num +=1;
						numEt.setText(String.valueOf(num));
					}
				}else if(v.getId() == R.id.numjianLayout){
					if(clsPayItem.getAroprice()==0){
						fee = 0;
						num = 0;
						numEt.setText(String.valueOf(num));
					}else{
						// Minus stops at zero, so this button never makes num negative.
						if(num==0){
							num = 0;
						}else{
							num -= 1;
						}
						numEt.setText(String.valueOf(num));
					}
				}else if(v.getId() == R.id.chkMemoTv){
					// Select-all takes cldnum from the student count and leaves fee unchanged.
					// Clear-all sets both the count and the total to zero.
					adapter.setCheck(true);
					calTotalFee(1);
				}else if(v.getId() == R.id.notChkMemoTv){
					adapter.setCheck(false);
					calTotalFee(0);
				}else {
					dialog.dismiss();
				}
			}
		};

		confirmTransView.setOnClickListener(l);
		minorView.setOnClickListener(l);
		chooseView.setOnClickListener(l);
		plusView.setOnClickListener(l);
		chkMemoTv.setOnClickListener(l);
		notChkMemoTv.setOnClickListener(l);

		// 显示
		dialog.show();
	}

	protected void comfirmdata() {
		cldnum = 0;
		fee = 0;
		// Every adapter row adds to the total, but a child is counted only if its checkbox is set
		// and its amount is positive. Rows 50, 0 and 30, all checked, give fee 80 and cldnum 2.
		// The check list is read by the same index as the row list.
		for(int i=0;i<adapter.getList().size();i++){
			fee +=  adapter.getList().get(i).getPaymoney();
		}
		for(int i=0;i<adapter.getChkList().size();i++){
			if(adapter.getChkList().get(i)){
				if(adapter.getList().get(i).getPaymoney()>0)
					cldnum +=1;
			}
		}
		classPayMemoTv.setText(cldnum+"个孩子的缴费，共计￥"+fnum.format(fee));
		// The results are written into the shared ClassPayInfo before the listener is notified, so
		// the listener sees the updated money and rows.
		clsPayInfo.setMoney(fee);
		clsPayInfo.setPayinfo(adapter.getList());
		if (mActionListener != null) {
			mActionListener.numsChange();
		}
	}

	protected void calTotalFee(int i) {
		if(i==1){
			cldnum = clsStuList.size();
		}else{
			cldnum = 0;
			fee = 0;
		}
		classPayMemoTv.setText(cldnum+"个孩子的缴费，共计￥"+fnum.format(fee));
	}

	public interface OnActionListener {
		public void numsChange();
	}

	@Override
	public void setClassPayingDateList(List<DateYM> list) {
		payingDateList.clear();
		for(int i=0;i<list.size();i++){
			payingDateList.add(list.get(i));
		}
		num = payingDateList.size();
		adapter.setPublicPayingDateList(list);
		numEt.setText(String.valueOf(num));
		if (mActionListener != null) {
			mActionListener.numsChange();
		}
	}

	@Override
	public void setTotalMoney(List<PayInfo> stuPayInfoList) {
		fee = 0;
		for(int i=0;i<stuPayInfoList.size();i++){
			fee +=  stuPayInfoList.get(i).getPaymoney();
		}
		classPayMemoTv.setText(cldnum+"个孩子的缴费，共计￥"+fnum.format(fee));
		feeTotalTv.setText(fnum.format(fee));
	}

	@Override
	public void setChildrenNum(List<Boolean> chk) {
		cldnum = 0;
		for (int i=0;i<chk.size();i++){
			if(chk.get(i)){
				cldnum +=1;
			}
		}
		classPayMemoTv.setText(cldnum+"个孩子的缴费，共计￥"+fnum.format(fee));
		feeTotalTv.setText(fnum.format(fee));
	}

}

/*
 * A LinearLayout that inflates a payment-summary row and writes formatted text into its four
 * TextViews: a fee label, a unit price, a quantity with its unit, and a joined list of year-month
 * entries. Both constructors run intiView, so the child views are found before any setter runs.
 * The setters only change displayed text and keep no other state.
 */
package com.evladex.ding.dong.tuoguan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.DateYM;

import java.text.DecimalFormat;
import java.util.List;

public class PayInfoLinearLayout extends LinearLayout{
	private Context mycontext;
	private TextView feeMemoTv;
	private TextView feeTv;
	private TextView numTv;
	private TextView dateTv;
	/**
	 * The pattern always gives two decimals and at least one integer digit, so 3.5 shows as 3.50
	 * and 0.5 as 0.50.
	 */
	DecimalFormat  fnum   =   new  DecimalFormat("#0.00"); 

	public PayInfoLinearLayout(Context context) {
		super(context);
		mycontext = context;
		intiView(mycontext);
	}

	public PayInfoLinearLayout(Context context, AttributeSet attrs, Children cld) {
		super(context, attrs);
		mycontext = context;
		intiView(mycontext);
	}

	/**
	 * Inflates view_payinfo directly into this layout, then caches the TextViews and sets their
	 * placeholder text. Every setter below uses these fields, so they must be assigned here.
	 */
	private void intiView(Context context){
		LayoutInflater layoutInflater = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_payinfo, this);

		feeMemoTv = (TextView) findViewById(R.id.feeMemoTv);
		feeMemoTv.setText("费");

		dateTv = (TextView) findViewById(R.id.dateTv);
		dateTv.setText("");

		feeTv = (TextView) findViewById(R.id.feeTv);
		feeTv.setText("单价：￥");
		
		numTv = (TextView) findViewById(R.id.numTv);
		numTv.setText("数量：");
	}
	
	public void setFeeMemo(String memo){
		feeMemoTv.setText(memo);
	}

	public void setFee(double fee){
		// The prefix is rebuilt on each call, so a new value replaces the old one instead of being
		// appended; fee 12 gives 单价：￥12.00.
		feeTv.setText("单价：￥"+fnum.format(fee));
	}

	public void setNum(int num,String unit){
		// The unit goes inside the label: num 3 with unit 月 gives 数量(月)：3.
		numTv.setText("数量("+unit+")："+String.valueOf(num));
	}
	
	/**
	 * Each entry adds year年month月 and a comma, so entries (Y1,M1),(Y2,M2) end as Y1年M1月,Y2年M2月. An
	 * empty list clears the text, and a null list fails at size().
	 */
	public void setDate(List<DateYM> list){
		String datestr = "";
		for(int i=0;i<list.size();i++){
			datestr += list.get(i).getYear()+"年"+list.get(i).getMonth()+"月,";
		}
		// drop the trailing comma
		if(datestr.length()>0){
			datestr  = datestr.substring(0, datestr.length()-1);
		}
		dateTv.setText(datestr);
	}

	/**
	 * Returns the current label, which is the placeholder from intiView if setFeeMemo was never
	 * called.
	 */
	public String getFeeMemo(){
		return feeMemoTv.getText().toString();
	}

}

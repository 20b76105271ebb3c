/*
 * Recharge screen for a school card: the user picks one of their children, sees that child's
 * chargeable items, picks quantities and sends the selection to the payment screen. onCreate runs
 * initView and then initData, which starts two requests at once. The item-list callback then asks
 * for payment states, and that callback builds the fee rows and opens the payment-state dialog.
 * The call-minutes callback shows the low-minutes alert. The item, minute and state lists hold
 * entries for every child and are filtered by the selected child's sid each time the views are
 * rebuilt. A successful payment result or a pull-to-refresh repeats the whole load.
 */
package com.evladex.ding.dong.tuoguan.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.entry.PayInfo;
import com.evladex.ding.dong.tuoguan.entry.PayItem;
import com.evladex.ding.dong.tuoguan.entry.PayList;
import com.evladex.ding.dong.tuoguan.entry.PayState;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillListInfo;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.BillNote;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildrenPayStateResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildrenPaylistResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.ChildrenPhoneMinuteResult;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CldPayStateList;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.CldPhoneMinList;
import com.evladex.ding.dong.tuoguan.entry.schoolcard.PhoneMinItem;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.FeeLinearLayout;
import com.evladex.ding.dong.tuoguan.view.FeeStateLinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fee rows report quantity changes through the numChange callback. The swipe layout triggers
 * onRefresh.
 */
public class RechargeSchoolCardActivity extends BaseAnnotationActivity implements  SwipeRefreshLayout.OnRefreshListener,FeeLinearLayout.OnViewClickListener   {

	@ViewInject(R.id.downIv )
	private ImageView downIv;//下拉
	@ViewInject(R.id.textTV )
	private TextView titleTv;//title
	@ViewInject(R.id.id_swipe_ly )
	private SwipeRefreshLayout mSwipeLayout;

	@ViewInject(R.id.leftIV )
	private ImageView backIv;//back to up activity
	@ViewInject(R.id.img2IV )
	private ImageView billListIv;
	@ViewInject(R.id.text2TV )
	private TextView billListTv;
	@ViewInject(R.id.imgIV )
	private ImageView hide1Iv;
	@ViewInject(R.id.middleLayout )
	private View hide1View;

	@ViewInject(R.id.childTv )
	private TextView childTv;
	@ViewInject(R.id.alertTv )
	private TextView alertTv;	//alert tv
	@ViewInject(R.id.lowValueLayout )
	private View alertView;	//alert

	private BillNote  billNote;
	@ViewInject(R.id.totalFeeTv )
	private TextView totalFeeTv;
	@ViewInject(R.id.totalFeeLayout )
	private View totalFeeView;
	@ViewInject(R.id.payBtn)
	private Button payBtn;

	@ViewInject(R.id.feeListLayout )
	private LinearLayout feeListView;
	@ViewInject(R.id.alertIv )
	private ImageView alertIv;
	@ViewInject(R.id.noItemMemoLayout )
	private View noItemMemoView;//no item payitem layout
	/**
	 * Holds the entries for every child from the last minutes response; initAlertView filters it
	 * by sid.
	 */
	private List<PhoneMinItem> cpmList =new ArrayList<PhoneMinItem>() ;//phone min of all children
	/**
	 * Holds the states for every child from the last state response; initPayStatusListView matches
	 * it by sid and cost id.
	 */
	private List<PayState> cpsList =new ArrayList<PayState>() ;//statuList of all children
	/**
	 * Holds the items for every child, not only the selected one, despite the field's comment;
	 * initFeeListView filters it by staffid.
	 */
	private List<PayItem> payItemList =new ArrayList<PayItem>() ;// payItem list of current children
	/**
	 * Built in step with payInfoList, so index i in both lists refers to the same item; numChange
	 * and the total loop rely on this.
	 */
	private List<FeeLinearLayout> feeViewList =new ArrayList<FeeLinearLayout>() ; //fee item view
	private List<String> childList =new ArrayList<String>() ;	//children list 
	private List<PayInfo> payInfoList =new ArrayList<PayInfo>() ;	//payInfo list
	private Children children;	// children
	/**
	 * Recomputed from zero in initFeeListView and numChange. The pay handler re-reads it from the
	 * total text.
	 */
	private double money = 0.00;	//total money
	/**
	 * Two decimals with US symbols, so the decimal mark is always '.'. Double.parseDouble in the
	 * pay handler needs this, and so does the "0.00" comparison. Example: 12.5 becomes "12.50".
	 */
	private DecimalFormat fnum  = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)); 
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	static final int request_pay = 220;
	 
	/**
	 * view cancel
	 * @param view
	 */
	@OnClick(R.id.leftIV )
	public void back(View view)
	{
		finish();
	}
	/**
	 * select child
	 * @param view
	 */
	@OnClick(R.id.defaultChildLayout )
	public void selectChildList(View view){
		// Guards against a null or empty child list before any indexing.
		if(App.user.getChildren()==null||(App.user.getChildren().size()==0)) {
			XToast.show(context,"当前用户角色无孩子信息，请确认信息");
			return ;
		}
		//如果不止一个children
		if(App.user.getChildren().size()!=1)
		{
			//选择孩子
			final Dialog roleDialog=new Dialog(context, R.style.DialogTheme);
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogView = inflater.inflate(R.layout.dialog_role_select, null);
			TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
			titleTv.setText("    选择孩子    ");
			roleDialog.setContentView(dialogView);
			ListView listview = (ListView) dialogView.findViewById(R.id.roleListView);
			StringSelectAdapter adpter=new StringSelectAdapter(context,childList);
			listview.setAdapter(adpter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					roleDialog.dismiss();
					// childList was filled in the same order as App.user.getChildren(), so the
					// same position picks the matching Children object below.
					String child=childList.get(position);
					// Picking the child already shown does nothing, so no views are rebuilt.
					if(!(child.equals(childTv.getText().toString())))
					{
						childTv.setText(child);
						children = App.user.getChildren().get(position);
						freshView();
					}
				}
			});
			roleDialog.show();
		}
	}


	@OnClick(R.id.img2IV)
	public void billList(View view)
	{
		Intent billListgIntent = new Intent(this,
				RechargeBillListActivity.class);
		// Passes the selected child with the full item list of all children.
		BillListInfo billListInfo = new BillListInfo();
		billListInfo.setChildren(children);
		billListInfo.setPayitemlist(payItemList);
		billListgIntent.putExtra("billListInfo", billListInfo);
		startActivity(billListgIntent);
	}


	protected void clearView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolcard_feelist);
		// With no children this shows a toast and returns before listeners, views or data are set
		// up.
		if(App.user.getChildren()==null||(App.user.getChildren().size()==0)) {
			XToast.show(context,"当前用户角色无孩子信息，请确认信息");
			return ;
		}
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);

		// The user's default child is the first selection.
		children = App.user.getDefaultChild();
		titleTv.setText("充值");
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		billListIv.setImageResource(R.drawable.zhangdan);
		billListTv.setText("充值记录");
		alertView.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		initView();
		initData();
	}
	/**
	 * init view 
	 */
	private void initView()
	{
		// With a single child the selector arrow is hidden and childList is not rebuilt, matching
		// selectChildList, which opens no dialog for one child.
		if(App.user.getChildren().size()==1)
		{
			downIv.setVisibility(View.INVISIBLE);
		}else
		{
			downIv.setVisibility(View.VISIBLE);
			childList.clear();
			for (int i = 0; i < App.user.getChildren().size(); i++) {
				childList.add(App.user.getChildren().get(i).getSname());
			}
		}
		childTv.setText(children.getSname());
		// Total, empty-memo and pay button stay hidden until initFeeListView knows whether the
		// child has items.
		totalFeeView.setVisibility(View.GONE);
		noItemMemoView.setVisibility(View.GONE);
		payBtn.setVisibility(View.GONE);

		// Runs on every initView call (create, refresh, payment result) and replaces the previous
		// listener.
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero is checked first on the formatted text, then again on the parsed value.
				if (totalFeeTv.getText().equals("0.00"))
				{
					XToast.show(context, "支付金额不能为0");
				}else {
					money = Double.parseDouble(totalFeeTv.getText().toString());
					if (money != 0.00) {
						List<PayInfo> paylist = new ArrayList<PayInfo>();
						paylist.clear();
						// Only items with a quantity above zero go into the bill; the whole
						// payItemList is still attached.
						for (int i = 0; i < payInfoList.size(); i++) {
							if (payInfoList.get(i).getPaynumber() > 0) {
								paylist.add(payInfoList.get(i));
							}
						}
						// billNote was created by initFeeListView; its fields are overwritten here
						// with the current child, selection and total.
						billNote.setSname(children.getSname());
						billNote.setSid(children.getSid());
						billNote.setPayInfoList(paylist);
						billNote.setPayItemList(payItemList);
						billNote.setMoney(money);
						Intent billgIntent = new Intent(context,
								PaySchoolCardActivity.class);
						billgIntent.putExtra("billNote", billNote);
						// The result comes back to onActivityResult under request_pay.
						startActivityForResult(billgIntent, request_pay);
					} else {
						XToast.show(context, "支付金额不能为0");
					}
				}
			}
		});
	}
	/**
	 * init payitem and phoneminute data whick is from net
	 */
	private void initData(){

		// The two requests below are independent, so their callbacks may run in either order; each
		// updates only its own list and view.
		ApiService.getChildrenPayList(context, new XHttpResponse(this,"获取所有孩子收费项目列表") {
			@Override
			public void onServiceSuccess(String response) {
				XLog.logi("onSuccess hh : response " + response);
				ChildrenPaylistResult result = GsonUtils.fromJson(response,ChildrenPaylistResult.class);
				PayList paylist = result.getData();
				// A null or empty ds clears the list, so items from an earlier load do not remain.
				if (paylist.getDs() != null
						&& paylist.getDs().size() != 0) {
					payItemList.clear();
					for (int i = 0; i < paylist.getDs().size(); i++) {
						payItemList.add(paylist.getDs().get(i));
					}
				}else{
					XLog.loge("list is null ");
					payItemList.clear();
				}
				// Chained so the state request starts only after payItemList is filled, because
				// the state rows are built from the fee rows.
				initChildNoteView();
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context,error);
			}
		});

		// Sends the user's phone and returns minute entries for the user's children, matched to
		// the selected child in initAlertView.
		ApiService.getChildPhoneMinute(context,App.user.getPhone(),  new XHttpResponse(this,"获取某一个学生剩余通话时长") {
			@Override
			public void onServiceSuccess(String response) {
				XLog.logi("onSuccess hh : response " + response);
				ChildrenPhoneMinuteResult result = GsonUtils.fromJson(response,ChildrenPhoneMinuteResult.class);
				CldPhoneMinList infoList = result.getData();
				if (infoList.getDs() != null && infoList.getDs().size() != 0) {
					cpmList.clear();
					for (int i = 0; i < infoList.getDs().size(); i++) {
						cpmList.add(infoList.getDs().get(i));
					}
				} else{
					XLog.loge("list is null ");
					cpmList.clear();
				}
				initAlertView();
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context,error);
			}
		});
	}

	private void initChildNoteView(){
		//初始化显示状态数据
		ApiService.getChildPayState(context, new XHttpResponse(this,"获取所有孩子支付状态列表") {
			@Override
			public void onServiceSuccess(String response) {
				XLog.logi("onSuccess hh : response " + response);
				ChildrenPayStateResult result = GsonUtils.fromJson(response,ChildrenPayStateResult.class);
				CldPayStateList stateList = result.getData();
				if (stateList.getDs() != null
						&& stateList.getDs().size() != 0) {
					cpsList.clear();
					for (int i = 0; i < stateList.getDs().size(); i++) {
						cpsList.add(stateList.getDs().get(i));
					}
				}else{
					XLog.loge("list is null ");
					cpsList.clear();
				}
				// The fee rows must exist first: the state dialog iterates feeViewList and writes
				// paid dates into each row.
				initFeeListView() ;//has fresh phoneminlist and cpsList
				showChildPayStateDialog() ;//has fresh phoneminlist and cpsList

			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context,error);
			}
		});
	}
	/**
	 * fresh the feeview if children changed
	 */
	private void freshView() {
		// Rebuilds from the cached lists without a network call, then shows the state dialog for
		// the new child.
		childTv.setText(children.getSname());
		initAlertView() ;
		initFeeListView() ;//has fresh phoneminlist and cpsList
		showChildPayStateDialog() ;//has fresh phoneminlist and cpsList
	}
	/**
	 * init phone minute alertView
	 */
	private void initAlertView()
	{
		alertView.setVisibility(View.GONE);
		// The alert stays hidden unless an entry for this child has its alert flag set. The first
		// such entry supplies the minutes text and the loop stops.
		if(cpmList.size()>0)
		{
			for (int i = 0; i < cpmList.size(); i++) {
				if(cpmList.get(i).getStaffid().equals(children.getSid())&&cpmList.get(i).isAlert())
				{
					alertTv.setText(cpmList.get(i).getMinutes());
					alertView.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
	}
	/**
	 * initFeeListView
	 */
	private void initFeeListView()
	{
		// Rebuilds everything from scratch, so quantities chosen earlier are lost.
		feeListView.removeAllViews();
		feeViewList.clear();
		payInfoList.clear();
		if(payItemList.size()>0)
		{
			for (int i = 0; i < payItemList.size(); i++) {
				// Each item whose staffid equals the child's sid yields a row and a PayInfo,
				// appended together to keep the two lists aligned.
				if(payItemList.get(i).getStaffid().equals(children.getSid()))
				{
					FeeLinearLayout feeview = new FeeLinearLayout(context,children);
					feeview.setFeeMemo(payItemList.get(i).getCostname());
					feeview.setFeeDetail("");
					feeview.setCostid(payItemList.get(i).getCostid());
					feeview.setFee(payItemList.get(i).getMoney());
					feeview.setPrice("价格");
					feeview.setUnit(payItemList.get(i).getPunit());
					feeview.setNum(0);
					feeview.setOnViewClickListener(this);
					feeViewList.add(feeview);
					feeListView.addView(feeview);
					PayInfo payinfo = new PayInfo(payItemList.get(i).getCostid(), payItemList.get(i).getMoney(), payItemList.get(i).getMinute(), 0,payItemList.get(i).getStaffid());
					payInfoList.add(payinfo);
				}
			}
		}
		if(feeViewList.size()>0)
		{
			totalFeeView.setVisibility(View.VISIBLE);
			//最后一个隐藏
			feeViewList.get(feeViewList.size()-1).findViewById(R.id.lineView).setVisibility(View.GONE);
			money = 0.00;
			// Sums price times quantity per row through payInfoList, which has the same length as
			// feeViewList here.
			for (int i = 0; i < feeViewList.size(); i++) {
				money +=payInfoList.get(i).getPaymoney()*payInfoList.get(i).getPaynumber();
			}
			totalFeeTv.setText(fnum.format(money));
			payBtn.setVisibility(View.VISIBLE);
			noItemMemoView.setVisibility(View.GONE);
		}else
		{
			totalFeeView.setVisibility(View.GONE);
			payBtn.setVisibility(View.GONE);
			noItemMemoView.setVisibility(View.VISIBLE);
		}
		// Snapshot of the current child and lists; the pay handler refreshes its fields before
		// sending.
		billNote = new BillNote(children.getSname(),children.getSid(),payItemList,payInfoList,money);
	}
	/**
	 *  多列表弹出Dialog （显示状态列表）
	 */
	public void showChildPayStateDialog() {
		// A new dialog is built on each call; it opens after every load and every child switch.
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_show_paystate, null);
		TextView titleTv = (TextView) view.findViewById(R.id.hintTv);
		roleDialog.setContentView(view);
		titleTv.setText(children.getSname()+"的缴费状态");
		LinearLayout payStateView =  (LinearLayout) view.findViewById(R.id.payStateListLayout);
		initPayStatusListView(payStateView);
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
		quitTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roleDialog.dismiss();
			}
		});
		roleDialog.show();
	}
	private void initPayStatusListView(LinearLayout payStateView){
		payStateView.removeAllViews();
		List<FeeStateLinearLayout> payStateViewList = new ArrayList<FeeStateLinearLayout>();//FeeStateLinearLayout
		payStateViewList.clear();
		List<DateYM> payedstrlist = new ArrayList<DateYM>();
		// For each fee row, the first state entry with this child's sid and the row's cost id
		// decides the row's state and dates.
		for (int i = 0; i < feeViewList.size(); i++) {
			String feeMemo = feeViewList.get(i).getFeeMemo() ;
			String paystate = "";
			int feeState = 0;
			payedstrlist.clear();
			for (int j = 0; j < cpsList.size(); j++) {
				if(cpsList.get(j).getStaffid().equals(children.getSid())&&cpsList.get(j).getPayitem().equals(feeViewList.get(i).getCostid())){
					// State text containing 欠费 gives 1 and text containing 交费 gives 2; any other
					// text, or no matching entry, leaves 0.
					if(cpsList.get(j).getPaystate().contains("欠费"))
					{
						feeState = 1;
					}else if(cpsList.get(j).getPaystate().contains("交费"))
					{
						feeState = 2;
					}
					if(!cpsList.get(j).getDates().equals("")){
						// Dates are comma-separated year-month pairs: "A-B,C-D" gives DateYM(A,B)
						// and DateYM(C,D).
						String[] payedstr = cpsList.get(j).getDates().split(",");
						for (int k = 0; k < payedstr.length; k++) {
							String[] payeddateym = payedstr[k].split("-");
							DateYM dateym = new DateYM(payeddateym[0], payeddateym[1]);
							payedstrlist.add(dateym);
						}
					}
					// The raw dates string is what the state view shows; it stays empty when no
					// entry matched.
					paystate = cpsList.get(j).getDates();
					break;
				}
			}
			feeViewList.get(i).setPayedDateList(payedstrlist);
			FeeStateLinearLayout feestateview = new FeeStateLinearLayout(context,feeMemo,feeState,paystate);
			payStateViewList.add(feestateview);
			payStateView.addView(feestateview);
		}
		if(payStateViewList.size()>0)
		{
			payStateViewList.get(payStateViewList.size()-1).findViewById(R.id.lineView).setVisibility(View.GONE);
		}
	}
	/**
	 * back for update if payed
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the payment screen reloads the views and data.
		if (resultCode == RESULT_OK && requestCode == request_pay ) {
			clearView();
			initView();
			initData();
		} 
	}
	private void testView(){
	}
	@Override
	public void onRefresh() {
		//execute update operation
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
	}
	private static final int REFRESH_COMPLETE = 0X110;

	/**
	 * Created on the main thread without an explicit Looper, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case REFRESH_COMPLETE:
				initView();
				initData();
				mSwipeLayout.setRefreshing(false);
				break;

			}
		}

	};
	@Override
	public void numChange() {
		money = 0.00;
		for (int i = 0; i < feeViewList.size(); i++) {
			payInfoList.get(i).setPaynumber(feeViewList.get(i).getNum());
			money +=payInfoList.get(i).getPaynumber()*payInfoList.get(i).getPaymoney();
			if(feeViewList.get(i).getPayingDateList().size()>0){
				payInfoList.get(i).setDate(feeViewList.get(i).getPayingDateList());
			}
		}
		totalFeeTv.setText(fnum.format(money));
	}

}

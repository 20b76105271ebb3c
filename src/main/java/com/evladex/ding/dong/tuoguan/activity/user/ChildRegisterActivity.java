/*
 * Collects a child's name, birth date, sex and class for a scanned card number, then binds them to
 * a parent's phone through ApiService. onCreate reads the card number and phone from the intent
 * extras. initData then asks checkRfid which class records the card maps to. If any record carries
 * a non-empty sid, the card counts as used and showIDStateDialog only offers to quit. Otherwise
 * the parallel class id and name lists are filled, the first class is preselected, and resetview
 * enables the class picker when more than one class came back. save validates the fields and
 * finishes with RESULT_OK once the server accepts the binding.
 */
package com.evladex.ding.dong.tuoguan.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.SexSelectAdapter;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.ChildrenList;
import com.evladex.ding.dong.tuoguan.entry.ChildrenResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.DateTimePickDialogUtil;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ChildRegisterActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.sureBtn)
	private TextView sureBtn;
	@ViewInject(R.id.nameEt)
	private EditText nameEt;
	@ViewInject(R.id.sexTv)
	private TextView sexTv;
	@ViewInject(R.id.birthTv)
	private TextView birthTv;
	@ViewInject(R.id.cardIDTv)
	private TextView cardIDTv;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	 @ViewInject(R.id.arrow4)
	 private ImageView arrowIv;
	 @ViewInject(R.id.classLayout)
	 private View classView;
	/**
	 * Sex code sent by save. It starts as "1", the code the sex dialog gives for its first row,
	 * while sexTv stays empty until the user picks, so save always has a value here.
	 */
	private String sexId = "1";
	private String sexText = "";
	private boolean idok = true;
	/**
	 * Read only by showIDStateDialog: 1 selects the card-already-used hint, while 0 and the
	 * starting 3 both give the rescan hint. initData sets 0 for free records and 1 when a record
	 * has a sid.
	 */
	private int action = 3;// 0 insert 1 has used
	private Children child;
	/**
	 * Number of class records from checkRfid; resetview shows the arrow and attaches the class
	 * picker only when this is above 1.
	 */
	private int clsnum = 0;
	private String phone;
	private String clsname, clsid;
	/**
	 * Kept parallel with clsidlist, so the name at index i labels the id at index i and a tapped
	 * row position maps straight back to its id.
	 */
	private List<String> clsnamelist = new ArrayList<String>();
	 private List<String> clsidlist = new ArrayList<String>();
	@OnClick(R.id.backRL)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.nameLayout)
	public void showName(View v) {
		nameEt.setEnabled(true);
		nameEt.setFocusable(true);
	}

	@OnClick(R.id.birthLayout)
	public void showDate(View v) {
		 DateTimePickDialogUtil dateTimePicKDialog = new
		 DateTimePickDialogUtil(this);
		 // Passes birthTv and its current text as the starting value; save later reads the birth
		 // date from birthTv's text.
		 dateTimePicKDialog.dateTimePicKDialog(birthTv,birthTv.getText()
		 .toString());
	}

	@OnClick(R.id.sexLayout)
	public void sexShow(View v) {
		showSexSelect();
	}

	@OnClick(R.id.saveBtn)
	public void save(View v) {
		// Checks run in the order name, birth date, class; the first empty one shows its toast and
		// stops the save. Sex is not checked because sexId always holds a code.
		String name = nameEt.getText().toString();
		if (name.length() == 0) {
			XToast.show(context, "请输入姓名");
			return;
		}
		String birth = birthTv.getText().toString();
		if (birth.length() == 0) {
			XToast.show(context, "请输入生日");
			return;
		}
		 String classname = classTv.getText().toString();
		 if (classname.length()==0){
		 XToast.show(context, "请选择班级");
		 return;
		 }
		// The card number comes from cardIDTv and phone from the launching intent; clsid is the
		// class last picked in selectClassList, or the first class chosen by initData.
		ApiService.bindChildInfo(context, cardIDTv.getText().toString(),
				name, birth, sexId, phone, clsid,
				new XHttpResponse(this, "修改孩子信息") {
					@Override
					public void onServiceSuccess(String response) {
						XToast.show(context, "孩子信息绑定成功，直接登录");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_register);
		Bundle extras = getIntent().getExtras();
		// The card number must be in cardIDTv before initData reads it, so the extras are applied
		// first and initData runs last.
		cardIDTv = (TextView) findViewById(R.id.cardIDTv);
		if (extras != null) {
			String result = extras.getString("result");
			cardIDTv.setText(result);
			phone = extras.getString("phone");
		}
		initView();
		initData();
	}

	private void initData() {
		String cardid = cardIDTv.getText().toString();
		ApiService.checkRfid(context, cardid, new XHttpResponse(this, "获取孩子信息") {
			@Override
			public void onServiceSuccess(String response) {
				XLog.logi(response);
				ChildrenResult result = GsonUtils.fromJson(response,
						ChildrenResult.class);
				ChildrenList ds = result.getData();
				List<Children> childlist = ds.getDs();
				// Each record is one class the card maps to. Example: three records with empty sid
				// give clsnum 3 and three entries in both lists; the first class is preselected
				// and the picker is enabled.
				if (childlist.size()>0){
					action = 0;
					clsnum = childlist.size();
					clsidlist.clear();
					clsnamelist.clear();
					for (int i=0;i<clsnum;i++){
						child = childlist.get(i);
						// A non-empty sid on any record means the card is already bound: action
						// becomes 1, the used-card dialog opens, and the method returns before a
						// class is preselected.
						if (child.getSid().equals("")) {
							clsidlist.add(childlist.get(i).getDepid());
							clsnamelist.add(childlist.get(i).getDepname());
						}else{
							action = 1;
							showIDStateDialog();
							return;
						}
						
					}
					// The first class becomes the default, so save has a clsid and classTv has
					// text even if the picker is never opened.
					clsid=clsidlist.get(0);
					clsname=clsnamelist.get(0);
					resetview();						
				}else{
					clsnum = 1;
					// An empty list names no class for the card: it is a card to scan again.
					if (childlist.size() == 0) {
						showIDStateDialog();
						return;
					}
					child = childlist.get(0);
					if (child.getSid().equals("")) {
						action = 0;
						clsid=child.getDepid();
						clsname=child.getDepname();
						resetview();
					} else {
						action = 1;
						showIDStateDialog();
					}					
				}
			}

			@Override
			public void onServiceFail(String error) {
				// Marks the card as rejected and shows the rescan dialog. action is not changed
				// here, so the hint is the rescan one unless an earlier reply had set 1.
				idok = false;
				XToast.show(context, "卡号好像不对哦");
				showIDStateDialog();

			}
		});

	}

	protected void resetview() {
		// The click listener is attached only for more than one class; with one class the row is
		// left without this listener and the arrow is hidden.
		if (clsnum>1){
			arrowIv.setVisibility(View.VISIBLE);
			classView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectClassList(v);
				}
			});
		}else{
			arrowIv.setVisibility(View.INVISIBLE);
		}
		// The class text is set in both branches, so save's class check passes once any class is
		// known.
		classTv.setText(clsname);

	}

	private void initView() {
		titleTv.setText("完善孩子信息");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
	}

	private void showSexSelect() {
		// The adapter is told the current sexText. The tapped row decides the code: position 0
		// gives "1" and 男, position 1 gives "2" and 女, and any other position leaves both
		// unchanged before the text is shown and the dialog closes.
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_sex_select, null);
		roleDialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		final SexSelectAdapter adapter = new SexSelectAdapter(context);
		adapter.setText(sexText);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (position == 0) {
					sexId = "1";
					sexText = "男";
				} else if (position == 1) {
					sexId = "2";
					sexText = "女";
				}
				adapter.setText(sexText);
				sexTv.setText(sexText);
				roleDialog.dismiss();
			}
		});
		roleDialog.show();
	}

	public void showIDStateDialog() {
		// Its only button dismisses the dialog and finishes the activity, so a rejected or used
		// card ends this screen.
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_show_idstate, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		roleDialog.setContentView(view);
		TextView hintTv = (TextView) view.findViewById(R.id.hintTv);
		if (action == 1) {
			hintTv.setText("该卡已被使用，请扫描正确的新卡号");
		} else {
			hintTv.setText("请重新扫描正确的新卡号");
		}
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
		quitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				roleDialog.dismiss();
				finish();
			}
		});
		roleDialog.show();
	}

	public void selectClassList(View v) {
		// An empty list shows a toast and a single class needs no choice; only two or more classes
		// open the dialog.
		if (clsnamelist == null
				|| clsnamelist.size() == 0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		} else if (clsnamelist.size() == 1) {
			return;
		}
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_role_select, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setText("    选择班级    ");
		roleDialog.setContentView(view);

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		StringSelectAdapter adpter = new StringSelectAdapter(context,clsnamelist);
		listview.setAdapter(adpter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				roleDialog.dismiss();
				// The row position indexes both parallel lists, so the chosen name and id stay
				// paired for save.
				clsname = clsnamelist.get(position);
				clsid = clsidlist.get(position);
				classTv.setText(clsname);
			}
		});
		roleDialog.show();
	}

}

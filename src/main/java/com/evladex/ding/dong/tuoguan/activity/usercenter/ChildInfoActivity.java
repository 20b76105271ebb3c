/*
 * Shows and edits one child's profile. onCreate reads the Children passed in the intent: a sid of
 * "0" selects add mode with a locally built blank ChildDetail, and any other sid selects edit
 * mode, where initData loads ChildDetail from the server. resetView copies childDetail into the
 * name, birthday, school, class, number and sex views. It hides the confirm button with a toast
 * when the matching cached child's staff phone differs from the user's phone. save validates the
 * name and birthday, sends the change, then reloads the detail and patches that child's name in
 * App.user's cached list.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.tuoguan.adapter.SexSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildDetail;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildDetailResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.utils.general.DateTimePickDialogUtil;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.AutoNewLineTextView;
import com.evladex.ding.dong.tuoguan.view.CheckButton;

import java.util.ArrayList;
import java.util.List;

public class ChildInfoActivity extends BaseAnnotationActivity {

	// 右侧上方可隐藏视图
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	// 右侧上方向下箭头
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;
	// 右侧视图
	@ViewInject(R.id.rightLayout)
	private View hide2View;
	// 标题
	@ViewInject(R.id.textTV)
	private TextView titleTv;
	// 顶部返回按钮
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	// 标签显示容器
	@ViewInject(R.id.allView)
	private LinearLayout allView;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.sureBtn)
	private Button sureBtn;
	@ViewInject(R.id.nameEt)
	private EditText nameEt;
	@ViewInject(R.id.nameInfoTv)
	private TextView nameInfoTv;
	@ViewInject(R.id.birthTv)
	private TextView birthTv;
	@ViewInject(R.id.sexTv)
	private TextView sexTv;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.schoolNumberTv)
	private TextView schoolNumberTv;
	
	// 根activity的传值
	private Children child;
	/**
	 * Mode flag: 0 means adding a new child and 1 means editing. onCreate sets it from the
	 * intent's sid, and save and resetView branch on it.
	 */
	private int act = 0;
	/**
	 * Label currently shown in sexTv. resetView sets it from childDetail and the sex dialog
	 * overwrites it. It also tells the dialog adapter which row to mark.
	 */
	String sexText = "";
	/**
	 * Sex code sent by save. The sex dialog sets it to "1" or "2"; until then it keeps whatever
	 * value it has.
	 */
	private String sexId;
	
	/**
	 * In edit mode this stays null until initData's request succeeds, and showSexSelect does
	 * nothing while it is null.
	 */
	private ChildDetail childDetail;

	@OnClick(R.id.leftIV)
	public void back(View view) {
		this.finish();
	}
	@OnClick(R.id.nameTv)
	public void showName(View view){
		// Makes the name field editable again, since changeInfoEnable may have disabled it.
		nameEt.setEnabled(true);
		nameEt.setFocusable(true);
	}
	@OnClick(R.id.birthTv)
	public void showDate(View view){
		// The picker starts from the date text birthTv currently shows and works on birthTv
		// itself.
		DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this);
		dateTimePicKDialog.dateTimePicKDialog(birthTv,birthTv.getText().toString());
	}
	@OnClick(R.id.sexLayout)
	public void sexShow(View view){
		showSexSelect();
	}
	

	@OnClick(R.id.sureBtn)
	public void save(View view){
		// A request is sent only in edit mode (act 1), so in add mode this click returns without
		// doing anything.
		if(act!=0){
			final String name = nameEt.getText().toString();
			if(name.length()==0){
				XToast.show(context, "请输入姓名");
				return;
			}
			final String birth = birthTv.getText().toString();
			if(birth.length()==0){
				XToast.show(context, "请输入生日");
				return;
			}
			
			// sexId is passed as it stands, holding whatever the dialog last set.
			ApiService.modifyChildInfo(this, child.getSid(), name, birth, sexId, new XHttpResponse(this, "修改孩子信息") {
				
				@Override
				public void onServiceSuccess(String result) {
					// Reloads the detail so the views show the values the server now stores.
					initData();
					List<Children> children = App.user.getChildren();
					for(int i=0;i<children.size();i++){
						Children chid = children.get(i);
						// Entries are matched by sid. A match at index 0 also copies the new name
						// into App.user's own sname, so the first child updates both places.
						if(chid.getSid().equals(child.getSid())){
							chid.setSname(name);
							children.set(i, chid);
							if(i==0){
								App.user.setSname(name);
							}
						}
					}
					App.user.setChildren(children);
					XToast.show(ChildInfoActivity.this.context, "信息修改成功");
					// After a successful save the fields stay editable and the confirm button
					// stays visible.
					nameEt.setEnabled(true);
					birthTv.setEnabled(true);
					sexTv.setEnabled(true);
					sureBtn.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onServiceFail(String result) {
				}
			});
		}
	}
	@OnClick(R.id.changeInfoTv)
	public void changeInfoEnable(View view){
		// A visible confirm button means the form is in edit state, so a click locks the three
		// fields and hides the button; otherwise it unlocks them and shows it.
		if(sureBtn.getVisibility()==View.VISIBLE){
			nameEt.setEnabled(false);
			birthTv.setEnabled(false);
			sexTv.setEnabled(false);
			sureBtn.setVisibility(View.GONE);
		}else{
			nameEt.setEnabled(true);
			birthTv.setEnabled(true);
			sexTv.setEnabled(true);
			sureBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put a Children under the "child" extra, because its sid decides the
		// mode.
		child = (Children) getIntent().getSerializableExtra("child");
		// 0新增 1编辑
		if (child.getSid().equals("0")) {
			act = 0;
		} else {
			act = 1;
		}
		setContentView(R.layout.activity_child_info);
		// initView runs before either branch so the injected views are configured before resetView
		// writes to them.
		initView();
		if(act==0){
			// Add mode fills defaults (birthday "2001-01-01", sex "1", sid "0", empty text fields)
			// and shows them without a network call.
			childDetail = new ChildDetail();
			childDetail.setBirthday("2001-01-01");
			childDetail.setComname("");
			childDetail.setContacts(new ArrayList<>());
			childDetail.setDepname("");
			childDetail.setSex("1");
			childDetail.setSid("0");
			childDetail.setSname("");
			childDetail.setSnum("");
			sureBtn.setText("添加");
			resetView();
		}else{
			sureBtn.setText("保存");
			initData();
		}
	}
	private void initData(){
		ApiService.getUserChildInfo(context, child.getSid(), new XHttpResponse(
				this, "获取孩子信息") {

			@Override
			public void onServiceSuccess(String result) {
				// The response JSON is parsed into ChildDetailResult, and its data replaces
				// childDetail before resetView redraws.
				ChildDetailResult res = GsonUtils.fromJson(result,
						ChildDetailResult.class);
				childDetail = res.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String result) {
			}
		});
	}
	protected void resetView() {
		if (act == 0) {
			titleTv.setText("孩子信息——新增");
			nameInfoTv.setText("新的孩子信息");
		} else {
			titleTv.setText("孩子信息");
			// For example, an sname of "小明" shows "小明的信息".
			nameInfoTv.setText(childDetail.getSname() + "的信息");
		}
		nameEt.setText(childDetail.getSname());
		birthTv.setText(childDetail.getBirthday());
		schoolTv.setText(childDetail.getComname());
		classTv.setText(childDetail.getDepname());
		schoolNumberTv.setText(childDetail.getSnum());
		sexText = childDetail.getSexString();
		// This sex label is shown as "男" instead, the same label that row 0 of the dialog uses.
		if (sexText.equals("外星人")) {
			sexText = "男";
		}
		sexTv.setText(sexText);

		// If no cached child has this sid, the empty Children stays in cachedChild.
		Children cachedChild = new Children();
		// Linear search through App.user's children for the same sid. The first match wins; with
		// no match the blank Children stays.
		for (int i = 0; i < App.user.getChildren().size(); i++) {
			if (App.user.getChildren().get(i).getSid().equals(childDetail.getSid())) {
				cachedChild = App.user.getChildren().get(i);
				break;
			}
		}
		XLog.logi("phone" + App.user.getPhone() + "staffphone"
				+ cachedChild.getStaffphone());
		// Hides the confirm button when the cached child's staff phone differs from the logged-in
		// user's phone.
		if (!cachedChild.getStaffphone().equals(App.user.getPhone())) {
			sureBtn.setVisibility(View.GONE);
			XToast.show(context, "你没有权限修改孩子信息");
		}
	}

	// 标签按钮点击切换选中状态
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckButton btn = (CheckButton) v;
			// Each click flips the button's checked state.
			btn.setCheck(!btn.isCheck());
		}
	};

	/**
	 * 对控件进行初始化
	 */
	private void initView() {
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("孩子信息");
		nameEt.setEnabled(true);
		birthTv.setEnabled(true);
		sexTv.setEnabled(true);
		initSelectView();
		initHoverView();
	}

	private void initHoverView() {
		// Fixed label list. Repeated entries each get their own button.
		String[] testName = new String[] { "日历", "360", "三国", "消除", "播放器", "游戏",
				"清理大师", "跑酷", "壁纸", "单机斗地主", "捕鱼达人3", "雷电2014(雷霆版)", "打车", "输入法",
				"动作", "免费单机", "手电筒", "网游", "视频", "休闲", "漫画", "飞行射击", "保卫萝卜",
				"塔防", "爸爸去哪儿2", "中国象棋", "宅女必备", "三国", "消除", "跑酷", "壁纸", "单机斗地主",
				"免费单机", "手电筒", };// 可扩展移动标签
		LinearLayout parentLL = allView;

		int size = testName.length;
		// 横向线性布局，每次add一行的标签
		LinearLayout horizLL;
		// 每行布局参数
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		// 按钮组装成行的缓存
		ArrayList<Button> childBtns = new ArrayList<>();
		// 当前行已占的权重，满5换行
		int totoalBtns = 0;
		for (int i = 0; i < size; i++) {
			String item = testName[i];
			// 标签按钮布局参数
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight comes from the label length: under 4 characters gets weight 1, 4–7 gets
			// weight 2, and 8 or more gets weight 3. Width is set to 0 so the row's width is split
			// by weight.
			int length = item.length();
			if (length < 4) {
				itemParams.weight = 1.0f;
				totoalBtns += 1;
			} else if (length < 8) {
				itemParams.weight = 2.0f;
				totoalBtns += 2;
			} else {
				itemParams.weight = 3.0f;
				totoalBtns += 3;
			}
			itemParams.width = 0;
			itemParams.setMargins(5, 5, 5, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(this)
					.inflate(R.layout.item_button, null);
			childBtn.setCheck(false);
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(item);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			// A row is flushed once its accumulated weight reaches 5. For example, "日历", "360",
			// "三国", "消除" and "播放器" each weigh 1, giving 5, so they form one row. A weight of 4
			// followed by a 3-weight label gives 7, and that row is flushed too.
			if (totoalBtns >= 5) {
				horizLL = new LinearLayout(this);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for (Button addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}

		// Leftover buttons whose total weight is below 5 form the last row.
		if (!childBtns.isEmpty()) {
			horizLL = new LinearLayout(this);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for (Button addBtn : childBtns) {
				horizLL.addView(addBtn);
			}
			parentLL.addView(horizLL);
			childBtns.clear();
		}
	}

	private void initSelectView() {
		final String[] testName = new String[] { "保卫萝卜", "塔防", "爸爸去哪儿2",
				"中国象棋", "宅女必备", "三国", "消除", "跑酷", "壁纸", "单机斗地主", "免费单机",
				"手电筒", };

		// Builds one centered, wrap-content text view per label, with text size 16 and its id
		// taken from its hash code.
		for (int j = 0; j < testName.length; j++) {
			final String name = testName[j];
			AutoNewLineTextView textView = new AutoNewLineTextView(this);

			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setPadding(15, 0, 17, 5);
			textView.setId(textView.hashCode());
			textView.setText(name);
			textView.setTextSize(16);
		}
	}

	/**
	 * 性别选择对话框
	 */
	private void showSexSelect() {
		// The dialog opens only once childDetail exists, either built in add mode or loaded in
		// edit mode.
		if (childDetail != null) {
			final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_sex_select, null);
			roleDialog.setContentView(view);

			ListView listview = (ListView) view.findViewById(R.id.roleListView);

			final SexSelectAdapter adapter = new SexSelectAdapter(context);
			// Marks the currently shown sex in the list.
			adapter.setText(sexText);

			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Row 0 maps to "1"/男 and row 1 maps to "2"/女. Any other row leaves both
					// values unchanged, but the dialog still closes.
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
	}
}

/*
 * Shows and edits one child's profile: the Children passed in the starting intent supplies the
 * sid, initData fetches the detail from the server, and resetView copies it into the fields.
 * Editing is a toggle on the edit layout that enables the name, birth and sex views and reveals
 * the confirm button. save sends the edited values, then refetches, patches the matching entry in
 * App.user's cached children and locks the fields again. The sex dialog writes sexId and sexText,
 * which save and the dialog's adapter read back, while initView also builds two fixed areas of
 * word labels, one of them rows of toggleable buttons.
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
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.AutoNewLineLinearLayout;
import com.evladex.ding.dong.tuoguan.view.AutoNewLineTextView;
import com.evladex.ding.dong.tuoguan.view.CheckButton;

import java.util.ArrayList;
import java.util.List;

public class ChildInfoActivity2 extends BaseAnnotationActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.sureBtn)
	private Button sureBtn;
	@ViewInject(R.id.nameTv)
	private EditText nameTv;
	@ViewInject(R.id.birthTv)
	private TextView birthTv;
	@ViewInject(R.id.sexTv)
	private TextView sexTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	@ViewInject(R.id.schoolNumberTv)
	private TextView schoolNumberTv;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.selectView)
	private AutoNewLineLinearLayout selectView;
	@ViewInject(R.id.nameInfoTv)
	private TextView nameInfoTv;
	@ViewInject(R.id.allView)
	private LinearLayout allView;
	
	
	/**
	 * Read from the "child" intent extra in onCreate; its sid keys every server call here, so it
	 * must be set before initData runs.
	 */
	private Children child;
	/**
	 * Stays null until the first detail fetch succeeds; showSexSelct does nothing while it is
	 * null.
	 */
	private ChildDetail childDetail;
	/**
	 * Sex code sent by save. Only the sex dialog assigns it, as "1" for the first row or "2" for
	 * the second, so without a pick it keeps its earlier value, which is null at start.
	 */
	private String sexId;
	/**
	 * Current sex label, seeded from the fetched detail and updated by the dialog; it also marks
	 * the selected row in the dialog's adapter.
	 */
	String sexText = "";
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	

	@OnClick(R.id.birthLayout)
	public void showDate(View view){
		// The picker writes the chosen date straight into birthTv, which save later reads as the
		// birthday string.
		DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this);
		dateTimePicKDialog.dateTimePicKDialog(birthTv);
	}
	
	@OnClick(R.id.sexLayout)
	public void sexShow(View view){
		showSexSelct();
	}
	
	@OnClick(R.id.sureBtn)
	public void save(View view){
		final String name = nameTv.getText().toString();
		// An empty name stops the request; birth and sex are not checked.
		if(name.length() == 0){
			XToast.show(context,"请输入姓名");
		} else {
			String birth = birthTv.getText().toString();
			ApiService.modifyChildInfo(this, child.getSid(), name, birth, sexId,
					new XHttpResponse(this,"修改孩子信息"){

						@Override
						public void onServiceSuccess(String response) {
							// Refetches the detail so the on-screen fields show what the server
							// now holds, while the loop below brings the in-memory user copy in
							// line.
							initData();
							List<Children> children = App.user.getChildren();
							// Matches cached children by sid and renames each match; when the
							// match sits at index 0, App.user's own sname is set too, so it tracks
							// the first child's name.
							for(int i=0;i<children.size();i++){
								Children chid = children.get(i);
								if(chid.getSid().equals(child.getSid())){
									chid.setSname(name);
									children.set(i, chid);
									if(i==0){
										App.user.setSname(name);
									}
								}
							}
							App.user.setChildren(children);
							XToast.show(context,"信息修改成功");
							// Leaves edit mode the same way changeInfoEnable does when the confirm
							// button is visible.
							nameTv.setEnabled(false);
							birthTv.setEnabled(false);
							sexTv.setEnabled(false);
							sureBtn.setVisibility(View.GONE);
						}

						@Override
						public void onServiceFail(String error) {
							
						}
			});
		}
	}
	
	@OnClick(R.id.editLayout)
	public void changeInfoEnable(View view){
		// Confirm-button visibility is the only edit-mode flag, so each click flips between
		// read-only and editable.
		if(sureBtn.getVisibility() == View.VISIBLE){
			nameTv.setEnabled(false);
			birthTv.setEnabled(false);
			sexTv.setEnabled(false);
			sureBtn.setVisibility(View.GONE);
		} else {
			nameTv.setEnabled(true);
			birthTv.setEnabled(true);
			sexTv.setEnabled(true);
			sureBtn.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initData, which dereferences child for its sid.
		child = (Children) getIntent().getSerializableExtra("child");
		setContentView(R.layout.activity_child_info);
		initView();
		initData();
	}
	
	private void initData() {
		ApiService.getUserChildInfo(context, child.getSid(), new XHttpResponse(this,"获取孩子信息"){

			@Override
			public void onServiceSuccess(String response) {
				ChildDetailResult result = GsonUtils.fromJson(response, ChildDetailResult.class);
				childDetail = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String error) {
				
			}
			
		});
	}
	
	/**
	 * Runs on each successful fetch, overwriting any unsaved edits in the fields.
	 */
	protected void resetView() {
		nameInfoTv.setText(childDetail.getSname() + "的信息");
		nameTv.setText(childDetail.getSname());
		birthTv.setText(childDetail.getBirthday());
		schoolTv.setText(childDetail.getComname());
		classTv.setText(childDetail.getDepname());
		schoolNumberTv.setText(childDetail.getSnum());
		sexText = childDetail.getSexString();
		// A label of 外星人 is shown and kept as 男, so sexText never holds that value.
		if(sexText.equals("外星人")){
			sexText = "男";
		}
		sexTv.setText(sexText);
	}


	private void initView() {
		titleTv.setText("孩子信息");
		nameTv.setEnabled(false);
		birthTv.setEnabled(false);
		sexTv.setEnabled(false);
		sureBtn.setVisibility(View.GONE);
		
		initSelectView();
		initHoverView();
	}
	
	private void initHoverView() {
		String[] testName = {"日历","360","三国","消除","播放器","游戏","清理大师","跑酷","壁纸","单机斗地主","捕鱼达人3","雷电2014(雷霆版)","打车","输入法","动作","免费单机","手电筒","网游","视频","休闲","漫画","飞行射击","保卫萝卜","塔防","爸爸去哪儿2","中国象棋","宅女必备","三国","消除","跑酷","壁纸","单机斗地主","免费单机","手电筒"};
		int edge = 5;
		LinearLayout.LayoutParams parentLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayParams.setMargins(edge*2, 3, edge*2, 3);
		
		ArrayList<Button> childBtns = new ArrayList<Button>();
		LinearLayout parentLL = allView;
		
		// Sums the weights of the buttons waiting in childBtns; once it reaches 5 they become one
		// row. From the list, 日历, 360, 三国, 消除 and 播放器 each add 1 and close the first row at 5,
		// then 游戏 1, 清理大师 2, 跑酷 and 壁纸 1 each close the second. A heavy label can push a row past
		// 5, for example 4 plus 3 gives 7.
		int totoalBtns = 0;   //一行最多5个按钮
		int size = testName.length;
		for(int i=0;i<size;i++){
			String item = testName[i];
			LinearLayout.LayoutParams childLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Length counts UTF-16 chars, so 360 and 播放器 both count 3 and get weight 1, while
			// 雷电2014(雷霆版) counts 11 and gets 3.
			int length = item.length();
			if(length < 4){
				childLayParams.weight = 1.0f;
				totoalBtns += 1;
			} else if(length < 8){
				childLayParams.weight = 2.0f;
				totoalBtns += 2;
			} else {
				childLayParams.weight = 3.0f;
				totoalBtns += 3;
			}
			// Zero width with a weight makes each button take a share of its row in proportion to
			// its weight rather than its text width.
			childLayParams.width = 0;
			childLayParams.setMargins(edge, edge, edge, edge);
			
			CheckButton childBtn = (CheckButton) LayoutInflater.from(this).inflate(R.layout.item_button, null);
			
			childBtn.setCheck(false);
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(item);
			childBtn.setLayoutParams(childLayParams);
			childBtns.add(childBtn);
			
			// Flushes the pending buttons into a new horizontal row and resets the counter so the
			// next row starts empty.
			if(totoalBtns >= 5){
				LinearLayout view = new LinearLayout(ChildInfoActivity2.this);
				view.setOrientation(LinearLayout.HORIZONTAL);
				view.setLayoutParams(parentLayParams);
				for(Button addBtn : childBtns){
					view.addView(addBtn);
				}
				parentLL.addView(view);
				
				totoalBtns = 0;
				childBtns.clear();
			}
		}
		// Buttons left after the last full row, whose weights sum below 5, go into one final
		// shorter row; without this they would never be shown.
		if(!childBtns.isEmpty()){
			LinearLayout view = new LinearLayout(this);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setLayoutParams(parentLayParams);
			for(Button addBtn : childBtns){
				view.addView(addBtn);
			}
			parentLL.addView(view);
			
			childBtns.clear();
		}
	}


	private void initSelectView() {
		String[] testName = {"保卫萝卜","塔防","爸爸去哪儿2","中国象棋","宅女必备","三国","消除","跑酷","壁纸","单机斗地主","免费单机","手电筒"};
		// Adds one plain label per name to the auto-wrapping container; these labels get no click
		// handling.
		for(int j=0;j<testName.length;j++){
			String name = testName[j];
			AutoNewLineTextView textView = new AutoNewLineTextView(this);
	        textView.setGravity(Gravity.CENTER);
	        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT));
	        textView.setPadding(15, 0, 17, 5);
	        // Uses the view's hash code as its id, giving each label an id of its own.
	        textView.setId(textView.hashCode());
	        textView.setText(name);
	        textView.setTextSize(16);
	        selectView.addView(textView);
		}
	}
	/**
	 * 选择性别弹窗
	 */
	private void showSexSelct() {
		// Needs the fetched detail, so taps before the first load finishes are ignored.
		if(childDetail != null){
			final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_select, null);
			roleDialog.setContentView(view);
			
			ListView listview = (ListView) view.findViewById(R.id.roleListView);
			final SexSelectAdapter adapter = new SexSelectAdapter(context);
			adapter.setText(sexText);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Rows other than the first two leave sexId and sexText unchanged, yet still
					// close the dialog.
					if(position==0){
						sexId = "1";
						sexText = "男";
					}else if(position == 1){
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
	
	
	private View.OnClickListener btnOnClick = new View.OnClickListener()
	  {

	    @Override
	    public void onClick(View v)
	    {
	      // Every button in the weighted rows shares this listener, which only flips that button's
	      // checked state; nothing else here reads the state.
	      CheckButton btn = (CheckButton)v;
	      if (btn.isCheck())
	        btn.setCheck(false);
	      else
	        btn.setCheck(true);
	    }
	  };

}

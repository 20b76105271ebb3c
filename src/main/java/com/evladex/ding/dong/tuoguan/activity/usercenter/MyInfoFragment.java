/*
 * Shows the contacts of one of the user's children and lets the user whose phone matches the
 * child's staff phone add, edit, delete and save them. onCreateView sets up the views and picks
 * the default child. initData then requests that child's contacts and, on success, the relation
 * names, after which resetView builds up to four contact rows. Rows edit the ChildContact objects
 * in contactList in place. The save button validates them, and saveAllContact sends one update
 * after another, using savecount and totalcount as shared progress. Adding, deleting or finishing
 * a save calls initData again, so the rows are rebuilt from server data.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildContact;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildContactResult;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Relation;
import com.evladex.ding.dong.tuoguan.entry.usercenter.RelationResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的孩子
 * 
 */
public class MyInfoFragment extends BaseFragment {

	private TextView childTv;
	private LinearLayout linkView;

	/**
	 * The selected child: its sid keys every contact request, and its staff phone decides whether
	 * the current user may add, edit or delete.
	 */
	private Children child;
	private Button saveBtn;
	private ImageView downIv;
	private View childView;
	private Button addBtn;
	private LayoutInflater inflater;
	/**
	 * Last contact list from the server, null until the first response; row listeners and dialogs
	 * change its elements directly.
	 */
	private List<ChildContact> contactList;
	private List<Relation> relationList = new ArrayList<Relation>();
	/**
	 * Child names in the same order as App.user.getChildren(), so a dialog position indexes both
	 * lists.
	 */
	private List<String> childList = new ArrayList<String>();
	/**
	 * Display texts of relationList, shared by the row relation dialogs and the add-contact
	 * spinner.
	 */
	private List<String> relationStrList = new ArrayList<String>();
	/**
	 * Index of the next contact to update in the saveAllContact chain.
	 */
	private int savecount = 0;
	/**
	 * Number of contacts the current save will update, at most four, set by the save button.
	 */
	private int totalcount = 0;
	
	private List<String> numberCharList;

	/**
	 * With exactly one child nothing happens: no dialog opens, because there is nothing to choose.
	 */
	public void selectChildList(View v) {
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0) {
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		} else if (App.user.getChildren().size() != 1) {

			final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_role_select, null);
			TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
			titleTv.setText("    选择孩子    ");
			roleDialog.setContentView(view);
			ListView listview = (ListView) view.findViewById(R.id.roleListView);
			StringSelectAdapter adpter = new StringSelectAdapter(context,
					childList);
			listview.setAdapter(adpter);
			listview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					roleDialog.dismiss();
					String childName = childList.get(position);
					// Picking the child already shown does nothing, so no reload is requested.
					if (!childName.equals(childTv.getText().toString())) {
						childTv.setText(childName);
						// The position is valid for getChildren() because childList was built from
						// it in the same order.
						child = App.user.getChildren().get(position);
						freshView();
					}
					
				}
			});

			roleDialog.show();
		}
	}

	protected void freshView() {
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept because resetView inflates rows later, when network responses arrive.
		this.inflater = inflater;
		initNumberChar();
		View view = inflater.inflate(R.layout.fragment_info_my, null);
		initView(view, inflater);
		initData();
		return view;
	}

	private void initNumberChar() {
		numberCharList=new ArrayList<String>();
		numberCharList.add("一");
		numberCharList.add("二");
		numberCharList.add("三");
		numberCharList.add("四");			
	}
	
	private void initRelationData() {

		ApiService.getRelationList(context, new XHttpResponse(context,
				"获取关系人列表") {

			@Override
			public void onServiceSuccess(String response) {
				RelationResult result = GsonUtils.fromJson(response,
						RelationResult.class);
				// relationList is replaced, and relationStrList is refilled to match before
				// resetView draws rows with it.
				relationList = result.getData();
				relationStrList.clear();
				for (int i = 0; i < relationList.size(); i++) {
					relationStrList.add(relationList.get(i).getText());
				}
				resetView();

			}

			@Override
			public void onServiceFail(String error) {

			}
		});

	}

	/**
	 * Contacts load first and relations second; resetView runs only after both have arrived. A
	 * user with no children, or no default child, gets a notice and no request.
	 */
	private void initData() {
		if (App.user.getChildren() == null
				|| App.user.getChildren().size() == 0 || child == null) {
			XToast.show(context, "当前用户角色无孩子信息");
			return;
		}

		// Relations are requested only after contacts succeed; on failure nothing follows and the
		// rows stay as they were.
		ApiService.getChildContacts(context, child.getSid(),
				new XHttpResponse(context, "获取孩子联系人列表") {
					@Override
					public void onServiceSuccess(String response) {
						ChildContactResult result = GsonUtils.fromJson(
								response, ChildContactResult.class);
						contactList = result.getData();
						initRelationData();
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	/**
	 * Sets the child label first, so a null contactList still shows the name but draws no rows.
	 */
	protected void resetView() {
		childTv.setText(child.getSname());
		if (contactList == null) {
			return;
		}
		// Four is the row limit: at four or more contacts the add button hides, and the loop below
		// draws at most four rows, e.g. six contacts give four rows and no add button.
		if (contactList.size() >= 4) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}

		// Clears the old rows so each reload replaces them instead of appending.
		linkView.removeAllViews();
		for (int i = 0; i < contactList.size() && i < 4; i++) {

			final ChildContact contact = contactList.get(i);
			View itemView = inflater.inflate(R.layout.item_link, null);
			final TextView relationTv = (TextView) itemView
					.findViewById(R.id.relationTv);
			relationTv.setText(contact.getRelation());
			final View relationView = itemView.findViewById(R.id.relationView);
			// The tag carries the contact to the listener; a chosen relation is written into that
			// same ChildContact held in contactList, so the next save sends it.
			relationView.setTag(contact);
			relationView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Dialog roleDialog = new Dialog(context,
							R.style.DialogTheme);
					View view = LayoutInflater.from(context).inflate(
							R.layout.dialog_role_select, null);
					TextView titleTv = (TextView) view
							.findViewById(R.id.titleTv);
					titleTv.setText("    选择和孩子的关系    ");
					roleDialog.setContentView(view);
					ListView listview = (ListView) view
							.findViewById(R.id.roleListView);
					StringSelectAdapter adpter = new StringSelectAdapter(
							context, relationStrList);
					listview.setAdapter(adpter);
					listview.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							roleDialog.dismiss();
							ChildContact contact = (ChildContact) v.getTag();
							String relationstr = relationStrList.get(position);
							// Choosing the current relation leaves the contact and the view alone;
							// a change recolours the tapped view to mark the row as edited.
							if (!relationstr.equals(contact.getRelation())) {
								contact.setRelation(relationstr);
								relationTv.setText(relationstr);
								v.setBackgroundResource(R.drawable.button_style6);
							}
						}

					});

					roleDialog.show();
				}
			});

			final View phoneView = itemView.findViewById(R.id.phoneView);
			final EditText phoneEt = (EditText) itemView.findViewById(R.id.phoneEt);
			// The text is set before the watcher is added, so filling the field does not mark it
			// edited or write back into the contact.
			phoneEt.setText(contact.getPhone());
			phoneEt.setTag(contact);
			phoneEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each change writes the whole field text back into the contact and recolours
					// the phone view.
					ChildContact contact = (ChildContact) phoneEt.getTag();
					contact.setPhone(phoneEt.getText().toString());
					phoneView.setBackgroundResource(R.drawable.button_style6);
				}
			});

			View delView = itemView.findViewById(R.id.delView);
			delView.setTag(contact);
			delView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChildContact contact = (ChildContact) v.getTag();
					deleteContact(contact);
				}
			});
			linkView.addView(itemView);
		}

	}

	/**
	 * Same relation picker as the row dialog, but it only updates the tagged contact and changes
	 * no label or background.
	 */
	protected void selectRelationList(final View v) {
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_role_select, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		titleTv.setText("    选择和孩子的关系    ");
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		StringSelectAdapter adpter = new StringSelectAdapter(context,
				relationStrList);
		listview.setAdapter(adpter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				roleDialog.dismiss();
				ChildContact contact = (ChildContact) v.getTag();
				String relationstr = relationStrList.get(position);
				if (!relationstr.equals(contact.getRelation())) {
					contact.setRelation(relationstr);
				}
			}
		});

		roleDialog.show();
	}

	/**
	 * Allowed only when the user's phone equals the child's staff phone, and the contact carrying
	 * the user's own phone is refused; a successful delete reloads everything through initData.
	 */
	protected void deleteContact(final ChildContact contact) {
		XLog.logi("phone" + App.user.getPhone() + "staffphone"
				+ child.getStaffphone());
		if (App.user.getPhone().equals(child.getStaffphone())) {
			if (App.user.getPhone().equals(contact.getPhone())) {
				XToast.show(context, "该联系人不能删除");
			} else {
				ApiService.userDeleteContact(context, contact.getConid(),
						new XHttpResponse(context, "删除联系人") {
							@Override
							public void onServiceSuccess(String response) {
								XToast.show(context, "删除成功");
								initData();
							}

							@Override
							public void onServiceFail(String error) {
								XToast.show(context, error);
							}
						});
			}

		} else {
			XToast.show(context, "无权限删除联系人");
		}
	}

	private void initView(View view, LayoutInflater inflater) {
		childTv = (TextView) view.findViewById(R.id.childTv);
		linkView = (LinearLayout) view.findViewById(R.id.linkLayout);
		downIv = (ImageView) view.findViewById(R.id.downIv);
		childView = view.findViewById(R.id.childLayout);
		childView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectChildList(v);
			}
		});
		
		saveBtn = (Button) view.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving needs a selected child and a user whose phone matches the child's staff
				// phone.
				if (child != null && App.user.getPhone().equals(child.getStaffphone())) {

					// Caps the count at the four rows shown, e.g. six contacts give totalcount 4.
					totalcount = contactList.size() <= 4 ? contactList.size()
							: 4;
					// The duplicate check covers the whole contactList, beyond the fourth entry
					// too; e.g. three contacts where two share a phone give a set of size 2, so
					// the save is rejected.
					Set<String> phoneSet = new HashSet<String>();
					for (int i = 0; i < contactList.size(); i++) {
						String phone = contactList.get(i).getPhone();
						phoneSet.add(phone);
					}
					if (phoneSet.size() != contactList.size()) {
						XToast.show(context, "联系人电话不能相同，请修改后提交");
						return;
					}
					// Every number is checked before any request, because saving starts only once
					// the last index passes; the message counts from 1. With an empty list the
					// loop never runs and nothing is saved.
					for (int i = 0; i < totalcount; i++) {
						if (!isMobile(contactList.get(i).getPhone())) {
							XToast.show(context,
									"第" + String.valueOf(i + 1) + "个电话号码有误");
							return;
						}
						if (i == totalcount - 1) {
							saveAllContact(contactList);
						}
					}

				} else {
					XToast.show(context, "没有权限修改联系人");
					return;
				}
			}
		});
		addBtn = (Button) view.findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (child != null && App.user.getPhone().equals(child.getStaffphone())) {
					showAddContactDialog(v);
				} else {
					XToast.show(context, "无权限添加联系人");
				}
			}
		});

		// child must be set here because initData, called right after, reads child.getSid().
		// childList is filled only when there is more than one child. With no child there is
		// nothing to fill, and initData shows the notice.
		child = App.user.getDefaultChild();
		// Leaves the label untouched; initData then shows the notice.
		if (App.user.getChildren() == null || child == null) {
			return;
		}
		if (App.user.getChildren().size() != 1) {
			childList.clear();
			for (int i = 0; i < App.user.getChildren().size(); i++) {
				childList.add(App.user.getChildren().get(i).getSname());
			}
			// The arrow shows only when there is a choice of child.
			downIv.setVisibility(View.VISIBLE);
		} else {
			downIv.setVisibility(View.GONE);
		}

		childTv.setText(child.getSname());
	}

	/**
	 * The relation spinner shares relationStrList, so its options are whatever the last relation
	 * response filled in.
	 */
	protected void showAddContactDialog(View v) {

		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_childcontact, null);
		roleDialog.setContentView(view);
		final EditText phoneEt = (EditText) view.findViewById(R.id.phoneEt);
		final EditText nameEt = (EditText) view.findViewById(R.id.nameEt);
		final Spinner relationSp = (Spinner) view
				.findViewById(R.id.relationSp);
		ArrayAdapter<String> relationadapter = new ArrayAdapter<String>(
				context, android.R.layout.simple_spinner_item, relationStrList);
		relationadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		relationSp.setAdapter(relationadapter);
		TextView resetTv = (TextView) view.findViewById(R.id.resetTv);
		TextView quitTv = (TextView) view.findViewById(R.id.quitTv);
		// Acts as the submit button, checking in order: the trimmed phone is not already a
		// contact, it passes isMobile, and the name is not blank. Any failure keeps the dialog
		// open; it closes after addContact starts.
		resetTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString().trim();
				for (int i = 0; i < contactList.size(); i++) {
					ChildContact contact = contactList.get(i);
					String contactPhone = contact.getPhone();
					if (contactPhone.equals(phone)) {
						String contactName = contact.getName();
						XToast.show(context, "您填写的手机号码已经存在于联系人中了");

						return;
					}
				}
				if (!isMobile(phone)) {
					XToast.show(context, "手机号码有误");
				} else if (nameEt.getText().toString().trim().length() == 0) {
					XToast.show(context, "姓名不能为空");
				} else {
					addContact(phoneEt.getText().toString(), nameEt.getText()
							.toString(), relationSp.getSelectedItem()
							.toString());
					roleDialog.dismiss();
				}

			}
		});

		quitTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				roleDialog.dismiss();
			}
		});
		roleDialog.show();
	}

	/**
	 * True only for a string of exactly 11 characters whose first character is "1"; e.g. a
	 * 10-character string gives false.
	 */
	protected boolean isMobile(String phone) {
		return phone.length() == 11
				&& phone.subSequence(0, 1).equals("1")
				&& !(phone.equals("10") || phone.equals("11") || phone
						.equals("12"));
	}

	/**
	 * Repeats the duplicate check against the raw phone text. A successful add reloads through
	 * initData, which also resets the add button's visibility.
	 */
	protected void addContact(String phone, String name, String relation) {
		for (int i = 0; i < contactList.size(); i++) {
			if (phone.equals(contactList.get(i).getPhone())) {
				XToast.show(context, "该号码已存在");
				return;
			}
		}
		ApiService.userAddContactv2(context, child.getSid(), phone, name,
				relation, new XHttpResponse(context, "添加联系人") {
					@Override
					public void onServiceSuccess(String response) {
						initData();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
	}

	/**
	 * Runs the updates one at a time, each response calling this again with savecount one higher.
	 * E.g. with totalcount 3, contacts 0, 1 and 2 are sent, and the fourth call sees 3 == 3, shows
	 * the done message, resets both counters and reloads.
	 */
	protected void saveAllContact(List<ChildContact> contactlist) {
		if (savecount == totalcount) {
			XToast.show(context, "保存完成");
			savecount = 0;
			totalcount = 0;
			initData();
		} else {
			ChildContact contact = contactlist.get(savecount);
			ApiService.userUpdateContactv2(context, contact.getConid(),
					contact.getPhone(), contact.getName(),
					contact.getRelation(), "1", new XHttpResponse(context,
							"编辑联系人") {
						@Override
						public void onServiceSuccess(String response) {
							// Advancing and recursing only inside the callback keeps the requests
							// in sequence.
							savecount = savecount + 1;
							saveAllContact(contactList);
						}

						@Override
						public void onServiceFail(String error) {
							// A failed update also advances, so one error does not stop the
							// remaining contacts; the error is shown as well.
							savecount = savecount + 1;
							saveAllContact(contactList);
							XToast.show(context, error);
						}
					});
		}
	}

}

/*
 * Shows the current user's selected child and up to four of that child's contacts, and lets the
 * user switch between children. onCreateView injects the views. initView then picks the default
 * child and fills the name list, initData requests that child's contacts, and resetView draws the
 * name and the contact rows; the contact reply calls resetView again. Picking another child in the
 * dialog sets child and runs freshView, which repeats the fetch-and-draw step. The child field,
 * contactList and the stored inflater are shared by these methods, so initView must run before
 * initData and resetView.
 */
package com.evladex.ding.dong.tuoguan.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.StringSelectAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildContact;
import com.evladex.ding.dong.tuoguan.entry.usercenter.ChildContactResult;
import com.evladex.ding.dong.tuoguan.lib.annotation.OnClick;
import com.evladex.ding.dong.tuoguan.lib.annotation.ViewInject;
import com.evladex.ding.dong.tuoguan.lib.annotation.XZView;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class MyInfoFragment2 extends BaseFragment {

    @ViewInject(R.id.childTv)
    private TextView childTv;

    @ViewInject(R.id.linkLayout)
    private LinearLayout linkView;

    @ViewInject(R.id.downIv)
    private ImageView downIv;

    /**
     * Ordinal words for the row labels. It holds four entries, which is why resetView stops at
     * four rows.
     */
    private List<String> numberCharList;

    /**
     * Reloads the contacts for the current child. resetView runs at once to show the new name, and
     * runs again once the reply sets contactList.
     */
    protected void freshView() {
        initData();
        resetView();
    }

    @OnClick(R.id.backTv)
    public void saveAction(View v) {
    }

    /**
     * Child names in the same order as the user's children list, so a dialog position also indexes
     * that list. It is filled only when there is more than one child.
     */
    private List<String> childList = new ArrayList<String>();

    @OnClick(R.id.newsLayout)
    public void selectChildList(View v) {
        // With no children a notice is shown; with exactly one child there is nothing to pick, so
        // no dialog opens.
        if (App.user.getChildren() == null || App.user.getChildren().size() == 0) {
            XToast.show(context, "当前用户角色无孩子信息，请确认信息");
            return;
        }
        if (App.user.getChildren().size() == 1) {
            return;
        }

        final Dialog roleDialog = new Dialog(context,
                R.style.DialogTheme);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_role_select, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText("    选择孩子    ");
        roleDialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.roleListView);
        StringSelectAdapter adpter = new StringSelectAdapter(context, childList);
        listview.setAdapter(adpter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                roleDialog.dismiss();
                String childName = childList.get(position);
                // Picking the name already shown only closes the dialog and skips the reload.
                if (childName.equals(childTv.getText().toString())) {
                    return;
                }
                childTv.setText(childName);
                // The position also fits the children list because initView built childList from
                // getChildren in order; for example, position 1 selects the second child and its
                // name.
                child = App.user.getChildren().get(position);
                freshView();
            }
        });

        roleDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for resetView, which inflates the contact rows later, when the network reply
        // arrives.
        this.inflater = inflater;
        initNumberChar();
        View view = inflater.inflate(R.layout.fragment_info_my, null);
        // Views must be injected before initView and resetView touch childTv, downIv and linkView.
        XZView.inject(this, view);
        initView(view, inflater);
        initData();
        resetView();
        return view;
    }

    private void initNumberChar() {
        numberCharList = new ArrayList<String>();
        numberCharList.add("一");
        numberCharList.add("二");
        numberCharList.add("三");
        numberCharList.add("四");
    }

    private List<ChildContact> contactList;

    private void initData() {
        // child can still be null when the user has children but no default one, so the request is
        // skipped and the notice is shown instead.
        if (App.user.getChildren() == null || App.user.getChildren().size() == 0 || child == null) {
            XToast.show(context, "当前用户角色无孩子信息");
            return;
        }
        ApiService.getChildContacts(context, child.getSid(), new XHttpResponse(context, "获取孩子联系人列表") {

            @Override
            public void onServiceSuccess(String response) {
                ChildContactResult result = GsonUtils.fromJson(response,
                        ChildContactResult.class);
                // Stored for resetView, which reads it every time it runs, including after later
                // child switches.
                contactList = result.getData();
                resetView();
            }

            @Override
            public void onServiceFail(String error) {
                // The rows shown are the previous child's, so they go.
                linkView.removeAllViews();
                XToast.show(context, error);
            }

        });
    }

    private Children child;
    private LayoutInflater inflater;

    /**
     * With a child, the name is always refreshed. Rows are rebuilt only once contacts have loaded,
     * and removeAllViews stops old rows piling up on each reload.
     */
    protected void resetView() {
        if (child == null) {
            return;
        }
        childTv.setText(child.getSname());
        if (contactList == null) {
            return;
        }

        linkView.removeAllViews();

        // at most four contacts are shown
        for (int i = 0; i < contactList.size(); i++) {
            if (i >= 4) {
                break;
            }
            final ChildContact link = contactList.get(i);

            View itemView = inflater.inflate(R.layout.item_link, null);

            TextView relationTv = (TextView) itemView
                    .findViewById(R.id.relationTv);
            TextView phoneTv = (TextView) itemView
                    .findViewById(R.id.moneyTv);

            CheckBox deleteTv = (CheckBox) itemView.findViewById(R.id.textView8);
            ImageView b1 = (ImageView) itemView.findViewById(R.id.b1);
            // The row's contact is carried on the checkbox tag, so the listener flips the check
            // flag on the same object held in contactList.
            deleteTv.setTag(link);
            deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChildContact contact = (ChildContact) v.getTag();
                    contact.setCheck(!contact.isCheck());
                }
            });

            TextView sortTv = (TextView) itemView.findViewById(R.id.textView7);
            // For example, i = 0 labels the row with the first ordinal and i = 3 with the fourth.
            sortTv.setText("第" + numberCharList.get(i) + "联系人");

            relationTv.setText(link.getRelation());
            phoneTv.setText(link.getPhone());

            linkView.addView(itemView);

        }

    }

    /**
     * After a successful delete the contacts are fetched again, so the removed row disappears; a
     * failure only shows the error.
     */
    protected void deleteContact(String conid) {
        ApiService.userDeleteContact(context, conid, new XHttpResponse(context, "删除联系人"){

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

    private void initView(View view, LayoutInflater inflater) {
        child = App.user.getDefaultChild();
        // With no child there is nothing to show, and initData shows the notice.
        if (App.user.getChildren() == null || child == null) {
            return;
        }
        // The dropdown arrow and the name list appear only with more than one child. This matches
        // selectChildList, which opens no dialog for a single child.
        if (App.user.getChildren().size() != 1) {
            childList.clear();
            for (int i = 0; i < App.user.getChildren().size(); i++) {
                Children child = App.user.getChildren().get(i);
                childList.add(child.getSname());
            }

            downIv.setVisibility(View.VISIBLE);
        } else {
            downIv.setVisibility(View.GONE);
        }
        childTv.setText(child.getSname());
    }
}

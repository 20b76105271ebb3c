/*
 * Shows the address book for the logged-in user's current child or class and lets the user switch
 * between them. onResume and changeRole run initViewByRole, which reads App.user's role to choose
 * the department id depid and, where there is more than one choice, builds a selector panel.
 * initData then fetches the contacts for depid and hands them to the adapter. Selector buttons go
 * through btnOnClick, which stores the choice on App.user, updates depid and reloads. The search
 * box filters the loaded list by name. A token error triggers one token fetch through
 * BaseFragment.getToken, after which afterGetToken asks for the contacts again.
 */
package com.evladex.ding.dong.tuoguan.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.user.LoginActivity;
import com.evladex.ding.dong.tuoguan.adapter.ContactSortAdapter;
import com.evladex.ding.dong.tuoguan.entry.Children;
import com.evladex.ding.dong.tuoguan.entry.Contact;
import com.evladex.ding.dong.tuoguan.entry.ResultAddressBook;
import com.evladex.ding.dong.tuoguan.entry.Role;
import com.evladex.ding.dong.tuoguan.entry.User;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.general.XToast;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.CheckButton;
import com.evladex.ding.dong.tuoguan.view.ClearEditText;
import com.evladex.ding.dong.tuoguan.view.ContactPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment {
    private ContactSortAdapter adapter;
    private ClearEditText mClearEditText;
    private ListView sortListView;
    /**
     * Last list returned by the server and the list filterData searches. initData replaces this
     * reference instead of filling it, so the adapter created in initViewByRole starts out with an
     * empty list.
     */
    private List<Contact> SourceDateList;

    private TextView titleTv;
    private ImageView leftIv;
    private LinearLayout itemSelView;
    private TextView itemNameTv;
    private View itemView;
    private View mainView;
    private ImageView arrowIv;

    /**
     * Department id of the chosen child or class, sent to contactsV2. It stays empty until
     * initViewByRole finds a child or class, and initData sends no request while it is empty.
     */
    private String depid = "";
    /**
     * Contact last tapped in the list, handed to ContactPopWindow.
     */
    private Contact contact;
    private View fragmentView;
    private Role role;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_contact, null);
        initView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user there is no role or depid, so nothing is built or loaded;
        // initView has already shown a warning in that case.
        if (App.user == null) {
            return;
        }
        // The view must be set up for the role first, because initViewByRole sets depid and
        // creates the adapter that the initData callback fills.
        initViewByRole();
        initData(depid);
    }

    /***
     * 初始化控件
     */
    private void initView(View fragmentView) {

        fragmentView.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);

        sortListView = (ListView) fragmentView.findViewById(R.id.contactLV);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current data, which after a search is the
                // filtered list and not SourceDateList.
                contact = adapter.getData().get(position);
                ContactPopWindow menu = new ContactPopWindow(context, contact);
                menu.showPopupWindow(view);
            }
        });


        mClearEditText = (ClearEditText) fragmentView.findViewById(R.id.filter_edit);
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SourceDateList = new ArrayList<Contact>();
        itemView = fragmentView.findViewById(R.id.middleLayout);
        // The header opens and closes the selector panel together with its arrow. It is only made
        // visible when the user has more than one child or class to choose from.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelView.getVisibility() == View.VISIBLE) {
                    itemSelView.setVisibility(View.GONE);
                    arrowIv.setVisibility(View.INVISIBLE);
                } else {
                    itemSelView.setVisibility(View.VISIBLE);
                    arrowIv.setVisibility(View.VISIBLE);
                }
            }
        });

        // These lookups run after the click listener above is registered; that works because the
        // listener reads the fields only when it is clicked.
        arrowIv = (ImageView) fragmentView.findViewById(R.id.imgg1IV);
        itemSelView = (LinearLayout) fragmentView.findViewById(R.id.middleSelLayout);
        mainView = fragmentView.findViewById(R.id.mainLayout);
        leftIv = (ImageView) fragmentView.findViewById(R.id.leftIV);
        titleTv = (TextView) fragmentView.findViewById(R.id.textTV);
        fragmentView.findViewById(R.id.imgIV).setVisibility(View.GONE);
        itemNameTv = (TextView) fragmentView.findViewById(R.id.text1TV);
        // The selector header stays hidden until initViewByRole finds more than one child or
        // class.
        itemView.setVisibility(View.INVISIBLE);


        titleTv.setText("通信录");
        leftIv.setImageResource(R.drawable.logo);
        if (App.user == null) {
            XToast.show(context, "用户数据错误,请重新登录");
        }
    }

    /***
     * 身份切换
     */
    private void initViewByRole() {
        // Each role switch starts with the selector panel closed, its header hidden and the list
        // shown.
        itemSelView.setVisibility(View.GONE);
        arrowIv.setVisibility(View.INVISIBLE);
        itemView.setVisibility(View.INVISIBLE);
        mainView.setVisibility(View.VISIBLE);
        role = App.user.getDefaultRole();

        // For a parent, the contacts follow the default child's department. With no children the
        // list is hidden, and the method returns before the adapter is rebuilt, so the earlier
        // adapter and depid stay in place.
        if (App.user.getUserRole() == User.UserRole.Parent) {
            if (App.user.getChildren() == null || App.user.getChildren().size() == 0) {
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                Children children = App.user.getDefaultChild();
                depid = children.getDepid();

                itemNameTv.setText(children.getSname());
                // The selector panel and its header appear only when there are two or more
                // children.
                if (App.user.getChildren().size() > 1) {
                    initChildView(itemSelView);

                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }

        // For a teacher, depid comes from the default class. With more than one class, the panel
        // is built and the header shows the name of the class whose depid matches. initClassView
        // clears and rebuilds the whole panel on each pass of the loop, and the header stays
        // hidden if no class matches.
        if (App.user.getUserRole() == User.UserRole.Teacher) {
            if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemNameTv.setText("");
                depid = App.user.getDefaultClass().getDepid();

                if (App.user.getClasses().size() > 1) {
                    for (int i = 0; i < App.user.getClasses().size(); i++) {

                        initClassView(itemSelView);
                        if (App.user.getClasses().get(i).getDepid().equals(depid)) {
                            itemNameTv.setText(App.user.getClasses().get(i).getDepname());
                            itemView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }

        // A principal gets the default class's depid but no selector, and the header name is
        // blanked.
        if (App.user.getUserRole() == User.UserRole.Principal) {
            if (App.user.getClasses() == null || App.user.getClasses().size() == 0) {
                mainView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemNameTv.setText("");
                depid = App.user.getDefaultClass().getDepid();
            }
        }
        // Clearing the list and creating a new adapter for the current role leave the list empty
        // until the initData response arrives.
        SourceDateList.clear();
        adapter = new ContactSortAdapter(App.user.getUserRole(), context, SourceDateList);
        sortListView.setAdapter(adapter);
    }


    /***
     * 儿童选择
     * @param middleView
     */
    private void initChildView(LinearLayout middleView) {
        // The old buttons are removed so that repeated calls do not stack up rows.
        middleView.removeAllViews();
        List<Children> children = App.user.getChildren();

        LinearLayout rootMiddleLinear = middleView;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 3, 10, 3);

        //行数
        int linenum = (children.size() + 2) / 3;
        //一共要显示的元素个数，包括每行首位的标签
        int totallen = children.size() + linenum;

        // Each row holds four slots. The first slot is the disabled "切换:" label in the first row
        // and a hidden "text" placeholder in later rows, followed by three children. So linenum is
        // n/3 rounded up, and totallen adds one slot per row. For 5 children, linenum is (5+2)/3 =
        // 2 and totallen is 7: i 0 to 3 make the first row (the label and children 0 to 2), i 4 is
        // a placeholder, and i 5 and 6 take children 3 and 4.
        List<Button> buttonslist = new ArrayList<>();
        int permax = 0;
        LinearLayout newLineLayout = null;
        int j = 0;
        // i % 4 == 0 marks the first slot of each row because a row is flushed every four buttons.
        // j advances only for children, so it ends at n.
        for (int i = 0; i < totallen; ++i) {
            //首位为"切换:"标签，之后每行首位为隐藏的"text"占位
            String btntext;
            Object object;
            if (i == 0) {
                btntext = "切换:";
                object = btntext;
            } else if (i % 4 == 0) {
                btntext = "text";
                object = btntext;
            } else {
                Children child = children.get(j);
                btntext = child.getSname();
                object = child;
                ++j;
            }

            LinearLayout.LayoutParams linearPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearPar.weight = 1;
            linearPar.width = 0;
            linearPar.setMargins(20, 5, 20, 5);
            // Every slot, including labels and placeholders, is the same inflated CheckButton with
            // weight 1 and zero width, so the four columns share the row width equally.
            CheckButton toggleRadioButton = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            toggleRadioButton.setCheck(false);
            // The first slot is styled as a label that cannot be pressed.
            if (i == 0) {
                toggleRadioButton.setBackgroundColor(Color.parseColor("#00A6F0"));
                toggleRadioButton.setTextColor(Color.WHITE);
                toggleRadioButton.setEnabled(false);
                toggleRadioButton.setTextSize(14);
            }
            toggleRadioButton.setText(btntext);
            toggleRadioButton.setOnClickListener(btnOnClick);
            // The tag holds the Children object, or a String for the label and placeholders;
            // btnOnClick uses this to tell them apart.
            toggleRadioButton.setTag(object);
            toggleRadioButton.setLayoutParams(linearPar);
            // A row's "text" placeholder keeps its column but is not shown, as in the last row.
            if (i != 0 && i % 4 == 0) {
                toggleRadioButton.setVisibility(View.INVISIBLE);
            }

            buttonslist.add(toggleRadioButton);
            ++permax;
            //若集合满了，则将集合批量存入一个Linearlayout中
            if (permax >= 4) {
                newLineLayout = new LinearLayout(context);
                newLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                newLineLayout.setLayoutParams(linearParams);
                for (Button button : buttonslist) {
                    newLineLayout.addView(button);
                }
                rootMiddleLinear.addView(newLineLayout);
                //清空
                buttonslist.clear();
                permax = 0;
            }
        }

        /*如果有未插入的button，加入*/
        if (!buttonslist.isEmpty()) {
            // The last row is padded with hidden "text" buttons up to four so that its visible
            // buttons line up with the columns above. In the 5-child example, the leftover
            // placeholder and two children get one pad.
            while (buttonslist.size() < 4) {
                LinearLayout.LayoutParams linearPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearPar.weight = 1;
                linearPar.width = 0;
                linearPar.setMargins(20, 5, 20, 5);
                CheckButton toggleRadioButton = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                toggleRadioButton.setCheck(false);
                toggleRadioButton.setText("text");
                toggleRadioButton.setOnClickListener(btnOnClick);
                toggleRadioButton.setTag("text");
                toggleRadioButton.setLayoutParams(linearPar);
                buttonslist.add(toggleRadioButton);
            }
            newLineLayout = new LinearLayout(context);
            newLineLayout.setOrientation(LinearLayout.HORIZONTAL);
            newLineLayout.setLayoutParams(linearParams);
            for (int i = 0; i < buttonslist.size(); ++i) {
                CheckButton btn = (CheckButton) buttonslist.get(i);
                newLineLayout.addView(btn);
                // Matching on the text hides both the pads and the row's leading placeholder.
                if (btn.getText().toString().equals("text")) {
                    btn.setVisibility(View.INVISIBLE);
                }
            }
            rootMiddleLinear.addView(newLineLayout);
            //清空
            buttonslist.clear();
        }
    }

    /**
     * Builds the class selector with the same four-slot rows as initChildView, using each class's
     * depname and tagging each button with the Class object. Only the label's text size differs.
     */
    private void initClassView(LinearLayout middleView) {
        middleView.removeAllViews();
        List<com.evladex.ding.dong.tuoguan.entry.Class> classses = App.user.getClasses();

        LinearLayout rootMiddleLinear = middleView;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 3, 10, 3);

        //行数
        int linenum = (classses.size() + 2) / 3;
        //一共要显示的元素个数，包括每行首位的标签
        int totallen = classses.size() + linenum;

        // For 3 classes, linenum is 1 and totallen is 4, so one full row is flushed inside the
        // loop and nothing is left to pad.
        List<Button> buttonslist = new ArrayList<>();
        int permax = 0;

        LinearLayout newLineLayout = null;
        int j = 0;
        for (int i = 0; i < totallen; ++i) {
            //首位为"切换:"标签，之后每行首位为隐藏的"text"占位
            String btntext;
            Object object;
            if (i == 0) {
                btntext = "切换:";
                object = btntext;
            } else if (i % 4 == 0) {
                btntext = "text";
                object = btntext;
            } else {
                com.evladex.ding.dong.tuoguan.entry.Class classs = classses.get(j);
                btntext = classs.getDepname();
                object = classs;
                ++j;
            }

            LinearLayout.LayoutParams linearPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearPar.weight = 1;
            linearPar.width = 0;
            linearPar.setMargins(20, 5, 20, 5);
            CheckButton toggleRadioButton = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
            toggleRadioButton.setCheck(false);
            if (i == 0) {
                toggleRadioButton.setBackgroundColor(Color.parseColor("#00A6F0"));
                toggleRadioButton.setTextColor(Color.WHITE);
                toggleRadioButton.setEnabled(false);
                toggleRadioButton.setTextSize(15);
            }
            toggleRadioButton.setText(btntext);
            toggleRadioButton.setOnClickListener(btnOnClick);
            toggleRadioButton.setTag(object);
            toggleRadioButton.setLayoutParams(linearPar);
            // A row's "text" placeholder keeps its column but is not shown, as in the last row.
            if (i != 0 && i % 4 == 0) {
                toggleRadioButton.setVisibility(View.INVISIBLE);
            }

            buttonslist.add(toggleRadioButton);
            ++permax;
            //若集合满了，则将集合批量存入一个Linearlayout中
            if (permax >= 4) {
                newLineLayout = new LinearLayout(context);
                newLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                newLineLayout.setLayoutParams(linearParams);
                for (Button button : buttonslist) {
                    newLineLayout.addView(button);
                }
                rootMiddleLinear.addView(newLineLayout);
                //清空
                buttonslist.clear();
                permax = 0;
            }
        }

        /*如果有未插入的button，加入*/
        XLog.logi(String.valueOf(buttonslist.size()));
        if (!buttonslist.isEmpty()) {
            // Leftover buttons are padded to four hidden "text" slots, as in initChildView.
            while (buttonslist.size() < 4) {
                LinearLayout.LayoutParams linearPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearPar.weight = 1;
                linearPar.width = 0;
                linearPar.setMargins(20, 5, 20, 5);
                CheckButton toggleRadioButton = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
                toggleRadioButton.setCheck(false);
                toggleRadioButton.setText("text");
                toggleRadioButton.setOnClickListener(btnOnClick);
                toggleRadioButton.setTag("text");
                toggleRadioButton.setLayoutParams(linearPar);
                buttonslist.add(toggleRadioButton);
            }
            newLineLayout = new LinearLayout(context);
            newLineLayout.setOrientation(LinearLayout.HORIZONTAL);
            newLineLayout.setLayoutParams(linearParams);
            for (int i = 0; i < buttonslist.size(); ++i) {
                CheckButton btn = (CheckButton) buttonslist.get(i);
                newLineLayout.addView(btn);
                if (btn.getText().toString().equals("text")) {
                    btn.setVisibility(View.INVISIBLE);
                }
            }
            rootMiddleLinear.addView(newLineLayout);
            //清空
            buttonslist.clear();
        }
    }

    /***
     * Fragment 中view点击
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any button first closes the panel. The label and placeholder tags are Strings, so
            // pressing them changes nothing but still reloads the current depid.
            itemSelView.setVisibility(View.GONE);
            arrowIv.setVisibility(View.INVISIBLE);
            if (v.getTag() instanceof Children) {
                Children child = (Children) v.getTag();
                itemNameTv.setText(child.getSname());
                // The choice is written back to App.user so that initViewByRole keeps it on the
                // next resume or role change.
                App.user.setDefaultChild(child);
                depid = child.getDepid();
            }
            if (v.getTag() instanceof com.evladex.ding.dong.tuoguan.entry.Class) {
                com.evladex.ding.dong.tuoguan.entry.Class cs = (com.evladex.ding.dong.tuoguan.entry.Class) v.getTag();
                itemNameTv.setText(cs.getDepname());
                App.user.setDefaultClass(cs);
                depid = App.user.getDefaultClass().getDepid();
            }
            initData(depid);
        }
    };


    /**
     * 为ListView填充数据
     */
    private void initData(String depid) {
        // An empty depid means no child or class has been chosen yet, so no request is sent.
        if ("".equals(depid)) {
            XToast.show(context, "通信录数据为空");
            return;
        }
        ApiService.contactsV2(context, depid, new XHttpResponse(context, "contactsV2") {


            @Override
            public void onServiceSuccess(String response) {
                ResultAddressBook resultAddressBook = GsonUtils.fromJson(response, ResultAddressBook.class);
                // The server list replaces SourceDateList, so later searches work on this
                // response, and the adapter is given the same list.
                SourceDateList = resultAddressBook.getData();
                adapter.setList(SourceDateList);
                adapter.notifyDataSetChanged();//更新listview
            }

            @Override
            public void onServiceFail(String message) {
                XToast.show(context, message);
            }

            @Override
            public void onServiceTokenError() {
                // On the first token error (tryTime 0), a new token is fetched and afterGetToken
                // then repeats initData. A later token error opens login with isLogout set.
                if (tryTime == 0) {
                    tryTime++;
                    getToken("contacts");
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("isLogout", true);
                    startActivity(intent);
                }
            }
        });
    }


    //切换儿童
    private void showClassSelect() {
        int index = 0;
        if (App.user.getUserRole() == User.UserRole.Parent) {
            for (int i = 0; i < App.user.getChildren().size(); i++) {
                if (depid == App.user.getChildren().get(i).getDepid()) {
                    index = i;
                    break;
                }
            }
        }
        index = index > App.user.getChildren().size() ? 0 : 1;
        depid = App.user.getChildren().get(index).getDepid();
    }


    /**
     * Runs the same rebuild and reload as changeRole, but only when the caller's flag is set.
     */
    public void resetData(boolean isRefresh) {
        // Nothing is refreshed unless the chosen child or class has changed.
        if (isRefresh) {
            initViewByRole();
            initData(depid);
        }
    }

    @Override
    public void afterGetToken(String tag) {
        // Opens login when the last token fetch failed, else asks for the contacts again; the tag
        // is not used.
        if (!isTokenOK) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isLogout", true);
            context.startActivity(intent);
        } else {
            initData(depid);
        }
    }

    /**
     * 获取当前通信录的classid
     */
    public String getDepid() {
        // Empty until a role with a child or class has been set up.
        return depid;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // SourceDateList is whatever the last response's getData returned, so it is checked before
        // use.
        if (SourceDateList != null) {
            List<Contact> filterDateList = new ArrayList<Contact>();

            // An empty query shows the whole loaded list again.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                // A contact matches when its name contains the query as a case-sensitive
                // substring; for example, "李" keeps every contact whose name contains it, in the
                // loaded order.
                for (Contact sortModel : SourceDateList) {
                    String name = sortModel.getName();
                    if (name.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            // Only the adapter's list changes; SourceDateList keeps the full list for the next
            // query.
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Rebuilds the selector for App.user's current role and reloads the contacts. Unlike onResume,
     * it does not check App.user for null.
     */
    public void changeRole() {
        initViewByRole();
        initData(depid);
    }
}

/*
 * Shows one topic: title, an author line with the add time, avatar, content and a horizontal image
 * strip. initView wires the strip, which at first shows a preset list of nine image URLs. It also
 * wires the left and right arrows, which scroll the strip one step. initData fetches the topic for
 * the "pid" argument, and resetView fills the texts. resetView then replaces the strip's list with
 * the topic's attachments, or hides the strip when there are none. Tapping an image opens
 * PictrueActivity with the current list and the tapped position.
 */
package com.evladex.ding.dong.tuoguan.activity.classgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.activity.fragment.BaseFragment;
import com.evladex.ding.dong.tuoguan.adapter.MShowAdapter;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicDetail;
import com.evladex.ding.dong.tuoguan.entry.classgroup.TopicDetailResult;
import com.evladex.ding.dong.tuoguan.utils.general.XLog;
import com.evladex.ding.dong.tuoguan.utils.gson.GsonUtils;
import com.evladex.ding.dong.tuoguan.utils.http.ApiService;
import com.evladex.ding.dong.tuoguan.utils.http.XHttpResponse;
import com.evladex.ding.dong.tuoguan.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 详情
 * 
 */
public class CGTDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private String pid;

	/**
	 * Shared by the strip and onItemClick: it holds the preset URLs until resetView swaps in the
	 * attachment paths.
	 */
	private ArrayList<String> images;

	private HoriGridView horiGird;

	private MShowAdapter mAdapter;

	/**
	 * The container around the strip and its arrows; hidden when the topic has no attachments.
	 */
	private View imageLayout;

	private TextView commentCountTv;

	private TextView contentTv;

	private LinearLayout commenttlayout;

	/**
	 * Null until the detail request succeeds, and resetView does nothing while it is null.
	 */
	private TopicDetail detail;

	private ImageView headIv;

	private TextView titleTv;

	private TextView halfTitleTv;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		pid = getArguments().getString("pid");
		View view = inflater.inflate(R.layout.fragment_cgt_detail, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		ApiService.getClassGropTopicDetail(context, pid, new XHttpResponse(context, "获取帖子详情") {

			@Override
			public void onServiceTokenError() {

			}

			@Override
			public void onServiceSuccess(String json) {
				// 获取到的json串转换成Obj
				try {
					// Any exception here, such as a malformed body or missing data making getTitle
					// throw, is printed and skips resetView, so the view keeps its initial
					// contents.
					TopicDetailResult data = GsonUtils.fromJson(json, TopicDetailResult.class);
					detail = data.getData();
					XLog.logd("topic title :" + data.getData().getTitle());
					resetView();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onServiceFail(String msg) {

			}
		});
	}

	private void initView(View view) {
		images = testImage();
		imageLayout = view.findViewById(R.id.imageLayout);
		horiGird = (HoriGridView) view.findViewById(R.id.imageGallery);
		// The adapter gets the strip itself as well as the list.
		mAdapter = new MShowAdapter(context, images, horiGird);
		horiGird.setAdapter(mAdapter);
		horiGird.setOnItemClickListener(this);

		view.findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horiGird.scrollToNext();
			}
		});

		view.findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horiGird.scrollToPre();
			}
		});
		commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
		contentTv = (TextView) view.findViewById(R.id.contentTv);
		commenttlayout = (LinearLayout) view.findViewById(R.id.commenttlayout);
		headIv = (ImageView) view.findViewById(R.id.imageView1);
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		halfTitleTv = (TextView) view.findViewById(R.id.halfTitleTv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, PictrueActivity.class);
		// Whatever list images holds at tap time is sent, so after a successful load the viewer
		// gets the attachment paths rather than the preset URLs.
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Builds a new list of nine fixed URLs on each call.
	 */
	private ArrayList<String> testImage() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("http://d.3987.com/taiqiumein_141001/004.jpg");
		list.add("http://g.hiphotos.baidu.com/image/h%3D200/sign=9e8d2219553d269731d30f5d65fab24f/0dd7912397dda14493557361b6b7d0a20df48680.jpg");
		list.add("http://e.hiphotos.baidu.com/image/pic/item/32fa828ba61ea8d379776bd7930a304e241f588f.jpg");
		list.add("http://a.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db1bb7a63b70d23dd54574e7488.jpg");
		list.add("http://b.hiphotos.baidu.com/image/pic/item/aa64034f78f0f73666b253d20e55b319eac41390.jpg");
		list.add("http://h.hiphotos.baidu.com/image/pic/item/bd315c6034a85edfe228e1f04d540923dc5475b8.jpg");
		list.add("http://b.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db1fa3020bb0d23dd54574e74d6.jpg");
		list.add("http://d.hiphotos.baidu.com/image/pic/item/5fdf8db1cb1349543ab7b4bb524e9258d0094a47.jpg");
		list.add("http://e.hiphotos.baidu.com/image/pic/item/72f082025aafa40fcfb29202af64034f79f019fc.jpg");
		return list;
	}

	// 重置界面数据及显示
	private void resetView() {
		if (detail != null) {
			commentCountTv.setText("全部评论(0)");
			contentTv.setText(detail.getContent());
			titleTv.setText(detail.getTitle());
			// For nickname N and add time T this shows "来自N  T", with two spaces between.
			halfTitleTv.setText("来自" + detail.getNickname() + "  " + detail.getAddtime());
			// 显示头像
			ImageLoader.getInstance().displayImage(detail.getAvatar(), headIv, App.getImageLoadOptions());

			// A null or empty attachment list goes to the else branch and hides the strip.
			if (detail.getAttachs() != null && detail.getAttachs().size() != 0) {
				// 有图片
				images = new ArrayList<String>();
				// 处理图片单独地址
				for (int i = 0; i < detail.getAttachs().size(); i++) {
					// Paths are added in server order, so a tapped position indexes the same entry
					// in the viewer.
					String path = detail.getAttachs().get(i);
					images.add(path);
					XLog.logd("i=" + i + ",path=" + path);
				}
				if (images.size() <= 0) {
					imageLayout.setVisibility(View.GONE);
				}
				// The adapter gets the new list, and the refresh redraws the strip with the
				// attachments in place of the preset images.
				mAdapter.setList(images);
				mAdapter.notifyDataSetChanged();
			} else {
				// 无图片
				imageLayout.setVisibility(View.GONE);
			}
		}
	}
}

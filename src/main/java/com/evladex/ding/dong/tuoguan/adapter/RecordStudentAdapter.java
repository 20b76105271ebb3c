/*
 * Lists each student's attendance with a running number, name, student number, and check-in and
 * check-out times. For a teacher, an empty time is replaced by an underlined 补签 prompt. Tapping
 * that prompt passes the row's record to the RecordActionInterface set through setRecordAction:
 * recordOn for check-in, recordOff for check-out. Every row is inflated fresh, and the record is
 * stored in each time view's tag so the click handler can read it back.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.App;
import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.StudentRecord;
import com.evladex.ding.dong.tuoguan.entry.User;

import java.util.List;

public class RecordStudentAdapter extends BaseAdapter{
    private Context context;
    private RecordActionInterface recordAction;
    
	public void setRecordAction(RecordActionInterface recordAction) {
		this.recordAction = recordAction;
	}
    
	public List<StudentRecord> getList() {
		return list;
	}

	public void setList(List<StudentRecord> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public RecordStudentAdapter(Context context, List<StudentRecord> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
    private List<StudentRecord> list; 
    
    private LayoutInflater inflater;
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data is set.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=inflater.inflate(R.layout.item_record_student, null);
		TextView nameTv=(TextView)convertView.findViewById(R.id.nameTv);
		TextView numTv=(TextView)convertView.findViewById(R.id.numTv);
		TextView numberTv=(TextView)convertView.findViewById(R.id.numberTv);
		final TextView inTimeTv=(TextView)convertView.findViewById(R.id.inTimeTv);
		final TextView outTimeTv=(TextView)convertView.findViewById(R.id.outTimeTv);
		final StudentRecord record=list.get(position);
		nameTv.setText(record.getSname());
		nameTv.setTextSize(15);
		
		numTv.setText(String.valueOf(position+1));
		numTv.setTextSize(15);
		numberTv.setText(record.getSnum());
		numberTv.setTextSize(15);
		String ontime=record.getOntime();
		String offtime=record.getOfftime();
		inTimeTv.setText(ontime);
		inTimeTv.setTextSize(15);
		outTimeTv.setText(offtime);
		outTimeTv.setTextSize(15);
		// Storing the record in the tag lets each click handler fetch the record of the row it
		// belongs to.
		inTimeTv.setTag(record);
		outTimeTv.setTag(record);
		// Only teachers get the 补签 prompt. For other roles the views show the raw times, and a tap
		// acts only if that text contains 补签.
		if(App.user.getUserRole()==User.UserRole.Teacher){
			if(ontime.length()==0){
				inTimeTv.setText(Html.fromHtml("<u>补签</u>"));
			}else{
				inTimeTv.setText(ontime);
			}
			if(offtime.length()==0){
				outTimeTv.setText(Html.fromHtml("<u>补签</u>"));
			}else{
				outTimeTv.setText(offtime);
			}
		}
		inTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler checks the displayed text, so a filled-in time is ignored; a tap
				// also does nothing while no listener is set.
				String sign=inTimeTv.getText().toString();
				if(sign.contains("补签")){
					if(recordAction!=null){
						StudentRecord record =(StudentRecord)inTimeTv.getTag();
						recordAction.recordOn(record);
					}
				}
			}
		});
		outTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sign=outTimeTv.getText().toString();
				if(sign.contains("补签")){
					if(recordAction!=null){
						StudentRecord record =(StudentRecord)outTimeTv.getTag();
						recordAction.recordOff(record);
					}
				}
			}
		});
		return convertView;

	}
	
	/**
	 * Callback for the 补签 taps. The adapter only reports which record was tapped and leaves the
	 * signing to the implementer.
	 */
	public static interface RecordActionInterface{
		void recordOn(StudentRecord student);
		void recordOff(StudentRecord student);
	}

}

/*
 * Offers twelve months in a row, starting from the current one, to choose which months to pay. The
 * constructor builds the months and gives each a status from the two lists passed in: 2 if found
 * in the paid list, 1 if found in the paying list, otherwise 0. getView styles each month by its
 * status. setStatus toggles a month between 0 and 1 when tapped, and getPayingList gathers the
 * months at 1.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.DateYM;
import com.evladex.ding.dong.tuoguan.utils.general.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayDateAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView yearTv;
        TextView monthTv;
        TextView month1Tv;
        TextView memoTv;
    }

    private Context context;
    private LayoutInflater inflater;

    private List<DateYM> dateList = new ArrayList<DateYM>();
    /**
     * Indexed by position in dateList and fixed at 12 entries, matching the months built in the
     * constructor.
     */
    private int[] status = new int[12];
    /**
     * These start as empty lists. The constructor swaps in the given lists when they are non-null,
     * so the adapter then shares them with the caller.
     */
    public List<DateYM> payingDateList = new ArrayList<DateYM>();
    public List<DateYM> payedDateList = new ArrayList<DateYM>();


    public PayDateAdapter(Context context,List<DateYM> payingdatelist,List<DateYM> payeddatelist){
        
        this.context = context;

        if (payeddatelist != null) {
            payedDateList = payeddatelist;
        }

        if(payingdatelist!=null){
            payingDateList= payingdatelist;

        }
        Calendar nowdate = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            Date date = nowdate.getTime();
            String month = DateUtils.getDateMonthString(date);
            // Strips the leading zero so a month reads 3 rather than 03. Months 10 to 12 do not
            // start with 0 and are left as they are.
            if (month.substring(0, 1).equals("0")) {
                month = month.replace("0", "");
            }

            DateYM dateym = new DateYM(DateUtils.getDateYearString(date), month);
            dateList.add(dateym);

            // 把当前日期加一个月
            nowdate.add(Calendar.MONTH, 1);
            // Months match by string equality of year and month, so the given lists must use the
            // same unpadded month text, such as 3 and not 03.
            for (int j = 0; j < payedDateList.size(); j++) {
                if (dateym.getYear().equals(payedDateList.get(j).getYear()) && dateym.getMonth().equals(payedDateList.get(j).getMonth())) {
                    status[i] = 2;
                    break;
                }
            }
            // This check runs after the paid check, so a month found in both lists ends with
            // status 1.
            for (int j = 0; j < payingDateList.size(); j++) {
                if (dateym.getYear().equals(payingDateList.get(j).getYear()) && dateym.getMonth().equals(payingDateList.get(j).getMonth())) {
                    status[i]= 1;
                    break;
                }
            }
        }
        inflater = LayoutInflater.from(context);
	}

	public List<DateYM> getList() {
		return dateList;
	}

	public void setList(List<DateYM> list) {
		this.dateList = list;
	}

	@Override
	public int getCount() {
		return dateList.size();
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
	    DateYM dateym = dateList.get(position);
	    ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_paymonth, null);
            holder.yearTv = (TextView) convertView.findViewById(R.id.yearTv);
            holder.monthTv = (TextView) convertView.findViewById(R.id.monthTv);
            holder.month1Tv = (TextView) convertView.findViewById(R.id.month1Tv);
            holder.memoTv = (TextView) convertView.findViewById(R.id.memoTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
	    holder.yearTv.setText(dateym.getYear()+"年");
	    holder.monthTv.setText(dateym.getMonth()+"月");
	    holder.month1Tv.setText(dateym.getMonth()+"月");

	    // Status 2 shows the alternate month view and the memo. Statuses 0 and 1 show the normal
	    // month view, with colors that tell selected months from unselected ones.
	    if(status[position]==2){
	        holder.monthTv.setVisibility(View.GONE);
	        holder.month1Tv.setVisibility(View.VISIBLE);
	        holder.memoTv.setVisibility(View.VISIBLE);
	    }else{
            holder.monthTv.setVisibility(View.VISIBLE);
            holder.month1Tv.setVisibility(View.GONE);
            holder.memoTv.setVisibility(View.GONE);
            if(status[position]==1){
                holder.yearTv.setBackgroundColor(0xFFB02E23);
                holder.yearTv.setTextColor(0xFFF96F6D);
                holder.monthTv.setBackgroundColor(0xFFE86046);
            }else{
                holder.yearTv.setBackgroundColor(0xFF7D7D7D);
                holder.yearTv.setTextColor(0xFFA8A8A8);
                holder.monthTv.setBackgroundColor(0xFFDDDDDD);
            }
	    }
        return convertView;
	}

    /**
     * Toggles only between 0 and 1; a month at status 2 is left unchanged and cannot be selected.
     * The list redraws right away.
     */
    public void setStatus(int position) {
        if(status[position] == 0){
            status[position] = 1;
        }else if(status[position] == 1){
            status[position] = 0;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Clears and refills payingDateList with the months at status 1, in month order. That may be
     * the list given to the constructor, so the caller's list changes too.
     */
    public List<DateYM> getPayingList(){
        payingDateList.clear();
        for(int i=0;i<12;i++){
            if(status[i] == 1){
                payingDateList.add(dateList.get(i));
            }
        }
        return payingDateList;
    }
}

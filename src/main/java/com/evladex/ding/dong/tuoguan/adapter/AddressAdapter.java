/*
 * Binds a list of addresses to rows showing contact, phone and address text, and marks which
 * address is the default. Rows are recycled through a ViewHolder. Tapping the set-default label on
 * a non-default row reports that address's id to the AddressListener; the adapter itself changes
 * nothing.
 */
package com.evladex.ding.dong.tuoguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.tuoguan.R;
import com.evladex.ding.dong.tuoguan.entry.usercenter.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Null until setList is called; getCount reports 0 meanwhile.
     */
    private List<Address> list;
    private LayoutInflater inflater;
    private AddressListener listener;

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    public AddressAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<Address> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The four text views are inflated and cached only for a new row; a recycled convertView
        // brings its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_address, null);
            holder.addressTv = (TextView) convertView.findViewById(R.id.textView1);
            holder.namePhoneTv = (TextView) convertView.findViewById(R.id.rolename);
            holder.currentTv = (TextView) convertView.findViewById(R.id.textView3);
            holder.morenTv = (TextView) convertView.findViewById(R.id.morenTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Address address = list.get(position);
        String name = address.getName();
        String phone = address.getPhone();
        holder.namePhoneTv.setText("联系人:" + name + "  电话:" + phone);
        holder.addressTv.setText(address.getAddress());

        // Exactly one of morenTv and currentTv is visible per row. INVISIBLE rather than GONE
        // keeps both slots' space. Both branches set both views because a recycled row may carry
        // the other state.
        if (address.isdefaultAddress()) {
            holder.morenTv.setVisibility(View.INVISIBLE);
            holder.currentTv.setVisibility(View.VISIBLE);
        } else {
            holder.morenTv.setVisibility(View.VISIBLE);
            holder.currentTv.setVisibility(View.INVISIBLE);
        }
        // Set on every bind, not only on inflate, so a recycled row reports the address it now
        // shows rather than the one it was created for. With no listener the tap does nothing.
        holder.morenTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setDefaultAddress(address.getAddrid());
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView namePhoneTv;
        TextView addressTv;
        TextView currentTv;
        TextView morenTv;
    }

    public interface AddressListener {
        public void setDefaultAddress(String id);
    }
}

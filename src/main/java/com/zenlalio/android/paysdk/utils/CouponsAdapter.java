/*
 * Feeds a list widget one row per coupon. getView reuses a recycled row through its tagged
 * CouponViewHolder, or inflates couponsItemLayout, then writes the coupon's reduce price, a
 * "type-name" label and the expire time into it. A click on the use button goes to whatever
 * OnCouponClickListener is set at click time, together with the row position, so setListener also
 * affects rows that already exist.
 */
package com.zenlalio.android.paysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    public final Context context;
    public final List<CouponsBean> coupons;
    public OnCouponClickListener listener;
    public CouponsAdapter(Context context, List<CouponsBean> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A recycled row without a tag has no holder to reuse, so it is treated like a missing row
        // and a fresh one is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.couponsItemLayout, parent,false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        CouponsBean couponsBean = coupons.get(position);
        holder.priceView.setText(String.valueOf(couponsBean.getReducePrice()));
        // Joins type name and coupon name with a hyphen; for example type "A" and name "B" show as
        // "A-B".
        holder.nameView.setText(couponsBean.getCouponTypeName() +"-"+couponsBean.getCouponName());
        holder.expireView.setText(couponsBean.getExpireTime());
        // A new listener replaces the previous one on every bind, so a recycled row reports its
        // current position, not the one it was first built for.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemClick(view,position);
                }
            }
        });
        return convertView;
    }

    public static class CouponViewHolder {
        public TextView priceView;
        public TextView nameView;
        public TextView expireView;
        public TextView useButton;

        public CouponViewHolder(View couponsView) {
            priceView = couponsView.findViewById(CouponItemIds.price);
            nameView = couponsView.findViewById(CouponItemIds.name);
            expireView = couponsView.findViewById(CouponItemIds.expireTime);
            useButton = couponsView.findViewById(CouponItemIds.useButton);
        }
    }

    public interface OnCouponClickListener{
        void onItemClick(View view, int position);
    }
}

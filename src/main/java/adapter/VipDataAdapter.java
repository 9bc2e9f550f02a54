/*
 * Lists the user's VIP orders, one row each with the product name, the price and the end date,
 * inflated from vip_data_item. The context both inflates the rows and supplies the currency, label
 * and colon strings that are joined onto the raw values.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

import java.util.List;

import model.VipOrder;

/**
 * 我的订单: each order's product, price and end date
 */
public class VipDataAdapter extends RecyclerView.Adapter<VipDataAdapter.ViewHolder> {
    private Context context;
    private List<VipOrder> orders;

    public VipDataAdapter(Context context, List<VipOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vip_data_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VipOrder order = orders.get(position);
        holder.order_name.setText(order.name);
        // The price has two decimals and a trailing space before the yuan string, so 12.5 shows as
        // "12.50 " followed by that string; String.format uses the default locale's decimal sign.
        holder.order_price.setText(String.format("%.2f ", order.price) + context.getString(R.string.yuan));
        // The end date is shown as the server sent it, after the label and the colon string.
        holder.order_end_time.setText(context.getString(R.string.order_end_time)
                + context.getString(R.string.colon) + order.endtime);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return orders == null ? 0 : orders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView order_name, order_price, order_end_time;

        ViewHolder(View view) {
            super(view);
            order_name = (TextView) view.findViewById(R.id.order_name);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_end_time = (TextView) view.findViewById(R.id.order_end_time);
        }
    }
}

/*
 * Lists address names as plain text rows and tracks one selected address. Tapping a row stores it
 * as selected, reports it to the listener and rebinds every row. The row whose name matches the
 * selection then turns the primary color, and the others the title color. setNewData replaces the
 * whole list and clears the selection.
 */
package ui.rule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.picker.city.AddressBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ResourceUtils;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AddressBean> addresses;
    /**
     * Matched to rows by name, not by object, so every row with the same name shows as selected.
     */
    private AddressBean selectedAddress;
    private OnAddressSelectedListener listener;

    public AddressAdapter(OnAddressSelectedListener listener){
        this.addresses = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        AddressBean item = addresses.get(position);
        String name = item.getName();
        addressHolder.nameView.setText(name);
        // Both branches set a color because recycled rows keep the color of the item they showed
        // before.
        if(selectedAddress != null && selectedAddress.getName().equals(name)){
            int tenantColor = ResourceUtils.getColor(addressHolder.nameView.getContext(), R.color.colorPrimary);
            addressHolder.nameView.setTextColor(tenantColor);
        }else{
            int normalTitleColor = ResourceUtils.getColor(addressHolder.nameView.getContext(), R.color.color_title);
            addressHolder.nameView.setTextColor(normalTitleColor);
        }
        addressHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so item is always the bean currently
                // shown in this row.
                selectedAddress = item;
                listener.onAddressSelected(item);
                // Full rebind, so the old selected row loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform's one-line layout has a TextView as its root, which AddressViewHolder casts
        // directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new AddressViewHolder(itemView);
    }

    public void setNewData(List<AddressBean> addresses){
        // The selection is dropped even if the new list contains the same name.
        selectedAddress = null;
        this.addresses.clear();
        // Copied into the adapter's own list, so later changes to the caller's list are not shown
        // until the next call.
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
        }
    }

    public interface OnAddressSelectedListener{
        void onAddressSelected(AddressBean bean);
    }
}

/*
 * Binds a list of BluetoothDevice entries to list rows that show each device's name, address and
 * signal strength. The list starts empty and is swapped whole through setData, which asks the
 * attached view to redraw. getView reuses recycled rows through a Holder kept in the row's tag,
 * and it rewrites any name containing a fixed marker into a fixed label plus the text after the
 * marker.
 */
package net.synevan.gdband;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.synevan.R;
import net.synevan.entity.BluetoothDevice;
import net.synevan.utils.L;

public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds whatever list setData was last given rather than a copy, so later changes the caller
     * makes to that list show up on the next redraw.
     */
    private ArrayList<BluetoothDevice> mData;

    public DeviceAdapter(Context ctx) {
        mContext = ctx;
        mData = new ArrayList<BluetoothDevice>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder h;
        // A null view means no row is free to recycle, so one is inflated and its three text views
        // are looked up once and cached in the tag.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.gdband_item_device, null);
            h = new Holder();
            h.name = (TextView) v.findViewById(R.id._txt_Device_Name);
            h.addr = (TextView) v.findViewById(R.id._txt_Device_Addr);
            h.rssi = (TextView) v.findViewById(R.id._txt_Device_Rssi);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }
        BluetoothDevice d = getItem(position);
        String name = d.name;
        if (name == null || name.length() == 0) {
            h.name.setText("No Name");
        } else {
            int result = name.indexOf("UPWEAR");
            if (result < 0) {
                h.name.setText(name);
            }else {
                L.v(""+name);
                // Drops the marker and what precedes it. For example, "UPWEAR01" is shown as the
                // label followed by "01".
                h.name.setText("E充手环" + name.substring(result + 6, name.length()));
            }
        }
        h.addr.setText(d.address);
        // The RSSI int is turned into a String because setText with an int would be read as a
        // string resource id.
        h.rssi.setText(d.rssi + "");
        return v;
    }

    public void setData(ArrayList<BluetoothDevice> data) {
        mData = data;
        notifyDataSetChanged();
    }

    class Holder {
        TextView name;
        TextView addr;
        TextView rssi;
    }
}

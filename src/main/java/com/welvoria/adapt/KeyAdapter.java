/*
 * Shows a list of door keys as rows inflated from key_item, one row per entry in the list passed
 * to the constructor. Each new row stores its child views in a ViewHolder tag, so a recycled row
 * skips the findViewById lookups. Each row shows the key's role, lock alias, battery level and
 * lockcar switch state. A door icon is blue when the key's lock MAC matches the MAC the shared
 * service reports as connected, and grey otherwise.
 */
package com.welvoria.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.quavatec.android.client.SCAFApplication;
import com.welvoria.R;
import com.welvoria.model.DoorKey;

import java.util.List;

public class KeyAdapter extends BaseAdapter {
    private static final String TAG = "KeyAdapter";

    public static int lockcarOp = -1;
    private List<DoorKey> doorKeys;
    private LayoutInflater inflater;
    private Context mContext;

    private DoorKey doorKey;

    /**
     * The list is held by reference, not copied, so changes to it appear only after the owner
     * tells the list view to refresh.
     */
    public KeyAdapter(Context context, List<DoorKey> doorKeys) {
        this.doorKeys = doorKeys;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return doorKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return doorKeys.get(position);
    }

    /**
     * Leaves the list, inflater and context unset; getCount, getItem and getView need the
     * constructor that takes a list.
     */
    public KeyAdapter() {}

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the row, not the key, when the list is
        // reordered.
        return position;
    }

    class ViewHolder {
        TextView identityView;
        ImageView bleConnectedImage;
        Switch switchView;
        TextView lockView;
        ProgressBar batteryBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.key_item, parent, false);
            holder = new ViewHolder();
            holder.identityView = (TextView) convertView.findViewById(R.id.key_identity);
            holder.bleConnectedImage = (ImageView) convertView.findViewById(R.id.key_ble);
            holder.switchView = (Switch) convertView.findViewById(R.id.key_switch);
            holder.lockView = (TextView) convertView.findViewById(R.id.key_lock);
            holder.batteryBar = (ProgressBar) convertView.findViewById(R.id.key_battery);
            // The tag links the row to its holder; the else branch below depends on it when the
            // row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call overwrites this field, so it holds only the key bound most recently.
        doorKey = doorKeys.get(position);
        holder.identityView.setText(doorKey.isAdmin() ? R.string.words_admin : R.string.words_normal_user);
        holder.lockView.setText(doorKey.getLockAlias());
        holder.batteryBar.setProgress(doorKey.getBatteryCapacity());
        // Any nonzero status turns the switch on; parseString sets 0x00, so freshly parsed keys
        // show it off.
        holder.switchView.setChecked(doorKey.getLockcarStatus() != 0);
        // A key with no MAC always gets the grey icon; equals is called on the key's MAC, so a
        // null connected MAC also gives false.
        boolean connected = doorKey.getLockMac() != null
                && doorKey.getLockMac().equals(SCAFApplication.getService().getConnectedMac());
        holder.bleConnectedImage.setImageResource(connected ? R.drawable.door_blue : R.drawable.door_grey);
        return convertView;
    }
}

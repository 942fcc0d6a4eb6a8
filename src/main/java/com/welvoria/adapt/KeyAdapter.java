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

import com.welvoria.model.DoorKey;

import java.util.List;

public class KeyAdapter extends BaseAdapter {
    private static final String TAG = "KeyAdapter";

    public static int lockcarOp = -1;
    private List<DoorKey> doorKeys;
    private LayoutInflater inflater;
    private Context mContext;

    private DoorKey doorKey;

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

    public KeyAdapter() {}

    @Override
    public long getItemId(int position) {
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
        return null;
    }
}

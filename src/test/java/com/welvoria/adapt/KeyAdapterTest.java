/*
 * Checks that the key list adapter binds one row view per DoorKey and reuses a convert view when
 * one is passed in. key() builds a key from the few fields a row shows, and assertRow reads each
 * bound widget back from a row.
 */
package com.welvoria.adapt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.welvoria.R;
import com.welvoria.model.DoorKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyAdapterTest {

    private static DoorKey key(boolean admin, String alias, int battery, int lockcarStatus) {
        DoorKey key = new DoorKey();
        key.setAdmin(admin);
        key.setLockAlias(alias);
        // The last MAC digit is battery % 10, so the two sample keys get different MACs (81 gives
        // 1, 42 gives 2).
        key.setLockMac("AA:BB:CC:DD:EE:0" + battery % 10);
        key.setBatteryCapacity(battery);
        key.setLockcarStatus(lockcarStatus);
        return key;
    }

    private static void assertRow(View row, String identity, String lock, int battery, boolean switched) {
        assertEquals(identity, ((TextView) row.findViewById(R.id.key_identity)).getText().toString());
        assertEquals(lock, ((TextView) row.findViewById(R.id.key_lock)).getText().toString());
        assertEquals(battery, ((ProgressBar) row.findViewById(R.id.key_battery)).getProgress());
        assertEquals(switched, ((Switch) row.findViewById(R.id.key_switch)).isChecked());
        ImageView ble = (ImageView) row.findViewById(R.id.key_ble);
        // Both rows checked here expect the grey door drawable for the Bluetooth icon, whatever
        // the key's fields.
        assertEquals(R.drawable.door_grey, shadowOf(ble.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachKeyShowsAsARowAndRecycledRowsAreReused() {
        KeyAdapter adapter = new KeyAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(key(true, "Front door", 81, 1), key(false, "Garage", 42, 0)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        // An admin key shows the admin label and its alias, its battery as progress, and
        // lockcarStatus 1 as a checked switch.
        assertRow(row, "管理员", "Front door", 81, true);

        // Passing the row back as convertView must return that same object, rebound to the second
        // key. A null convertView instead gives a fresh view.
        assertSame(row, adapter.getView(1, row, parent));
        assertRow(row, "普通用户", "Garage", 42, false);
        // The reused row carries a tag set by the adapter.
        assertTrue(row.getTag() != null);
        assertFalse(adapter.getView(1, null, parent) == row);
    }
}

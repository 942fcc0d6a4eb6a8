/*
 * Checks CommandUtils frames end to end: each test connects the app's shared BluetoothLeService to
 * a lock played by Robolectric's GATT shadows, issues commands and reads back the latest bytes
 * written, checking header, command byte, length, payload and checksum. One test stores a DoorKey
 * so encryption finds a key, then decrypts the payload and confirms the next frame is plain.
 */
package com.quavatec.android.client.command;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.quavatec.android.client.SCAFApplication;
import com.quavatec.android.client.model.LockVersion;
import com.quavatec.android.client.service.BluetoothLeService;
import com.quavatec.android.client.service.ScanedBluetoothDevice;
import com.quavatec.android.client.service.Tools;
import com.welvoria.model.DoorKey;
import com.welvoria.service.DBOperatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each command goes through the app's own BLE link to a lock that Robolectric's Bluetooth shadows
 * stand in for; the frame is read back as the lock received it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandUtilsTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Its header bytes are 04 01 02 01 02 03 04, the group and org IDs split high byte first.
     */
    private static final LockVersion LOCK = new LockVersion((byte) 4, (byte) 1, (byte) 2, (short) 0x0102, (short) 0x0304);

    /** the link connects, the lock's service is discovered, and its write characteristic is held */
    private static BluetoothGatt connectLock() {
        SCAFApplication.getService().connect(MAC);
        // The GATT that connect just opened, since each test connects once.
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.WRITE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Made discoverable before the connection is announced, because the connected callback
        // starts the discovery that stores the write characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        return gatt;
    }

    /**
     * Same rule as Command: the signed sum of every byte but the last, cut to its low 8 bits.
     */
    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /** the payload of a frame with the 7-byte LockVersion header */
    private static byte[] payload(byte[] frame) {
        assertEquals(checksum(frame), frame[frame.length - 1]);
        // Start, seven header bytes, command, type, length and checksum make 12 fixed bytes, so
        // the length byte at index 10 must equal the rest; data starts at index 11.
        assertEquals(frame[10] & 0xFF, frame.length - 12);
        return Arrays.copyOfRange(frame, 11, frame.length - 1);
    }

    @Test
    public void unlockFrameCarriesHeaderCommandPayloadAndChecksum() {
        BluetoothGatt gatt = connectLock();

        CommandUtils.V4_Unlock(LOCK, "123456", (byte) 1);

        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        // Command 0x47, type 2, length 5: 123456 as a big-endian int (00 01 E2 40), then the mode
        // byte 1; the last slot is filled by the checksum below.
        byte[] expected = {0x7F, 4, 1, 2, 0x01, 0x02, 0x03, 0x04, 0x47, 2, 5, 0x00, 0x01, (byte) 0xE2, 0x40, 1, 0};
        expected[16] = checksum(expected);
        assertArrayEquals(expected, frame);
    }

    @Test
    public void addAdminSendsDigitValuesRightAlignedThenTheTime() {
        BluetoothGatt gatt = connectLock();

        CommandUtils.V4__AddAdmin(LOCK, "1234", "300");

        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(0x56, frame[8]);
        // Digits of "1234" as values 1 to 4, right-aligned in ten bytes, then 300 as a four-byte
        // int (00 00 01 2C).
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 0, 0, 0x01, 0x2C}, payload(frame));
    }

    @Test
    public void userTimeSendsTwoDigitsPerByteThenTheFlags() {
        BluetoothGatt gatt = connectLock();

        CommandUtils.V4_Check_User_Time(LOCK, "1612251030", "1712312359", 0x012345);

        // Each time becomes one byte per two digits, then the low three bytes of 0x012345.
        assertArrayEquals(new byte[]{16, 12, 25, 10, 30, 17, 12, 31, 23, 59, 0x01, 0x23, 0x45},
                payload(shadowOf(gatt).getLatestWrittenBytes()));
    }

    @Test
    public void keyboardPasswordIsEncryptedWithTheConnectedLocksKeyForThatFrameOnly() throws Exception {
        byte[] aesKey = Tools.convertAesKeyStrToBytes("01.23.45.67.89.ab.cd.ef.fe.dc.ba.98.76.54.32.10");
        DoorKey doorKey = new DoorKey();
        doorKey.setLockName("Door");
        doorKey.setLockMac(MAC);
        doorKey.setEncryKey(aesKey);
        doorKey.setEncryIV(aesKey);
        // Saved before connecting so the lookup by the connected MAC finds this key.
        new DBOperatorService(RuntimeEnvironment.getApplication()).saveDoorKey(doorKey);
        BluetoothGatt gatt = connectLock();

        CommandUtils.adminManageKeyboardPwd(LOCK, (byte) 2, (byte) 1, "852963", 0, null, null);

        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(0x03, frame[8]);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey));
        // Plaintext is the two bytes passed, the password length 6 and its ASCII digits; nine
        // bytes pad to one 16-byte block.
        assertArrayEquals(new byte[]{2, 1, 6, '8', '5', '2', '9', '6', '3'}, cipher.doFinal(payload(frame)));
        assertFalse(Command.readAESFromDb);

        CommandUtils.V4_Unlock(LOCK, "7", (byte) 0);
        // The flag cleared itself, so this payload is plain: 7 as a four-byte int, then mode 0.
        assertArrayEquals(new byte[]{0, 0, 0, 7, 0}, payload(shadowOf(gatt).getLatestWrittenBytes()));
    }

    @Test
    public void headersComeFromTheVersionByteTheFixedV5HeaderOrTheScannedDevice() {
        BluetoothGatt gatt = connectLock();

        CommandUtils.initializationCheck(true, (byte) 1);
        byte[] v1 = shadowOf(gatt).getLatestWrittenBytes();
        // true with version 1 gives a one-byte header: start, version, command 0x45, type 0,
        // length 1, data 1, checksum.
        assertArrayEquals(new byte[]{0x7F, 1, 0x45, 0, 1, 1, checksum(v1)}, v1);

        CommandUtils.initializationCheck(false, (byte) 5);
        byte[] v5 = shadowOf(gatt).getLatestWrittenBytes();
        // false with version 5 gives the seven-byte header 05 01 01 00 01 00 01 and data byte 0.
        assertArrayEquals(new byte[]{0x7F, 5, 1, 1, 0, 1, 0, 1, 0x45, 0, 1, 0, checksum(v5)}, v5);

        CommandUtils.getAESKey(new ScanedBluetoothDevice((byte) 3, (byte) 2, (byte) 1, (short) 0x0A0B, (short) 0x0C0D));
        byte[] aes = shadowOf(gatt).getLatestWrittenBytes();
        // The scanned device's five fields form the header in order; command 0x19, type 2 and no
        // data.
        assertArrayEquals(new byte[]{0x7F, 3, 2, 1, 0x0A, 0x0B, 0x0C, 0x0D, 0x19, 2, 0, checksum(aes)}, aes);
    }

    @Test
    public void unlockCodeIsTheSumModuloTwoBillion() {
        // 1500000000 + 700000000 = 2200000000, minus 2000000000 leaves 200000000.
        assertEquals("200000000", CommandUtils.getUnlockPassword(1500000000L, 700000000L));
        // A sum just below the modulus comes back unchanged.
        assertEquals("1999999999", CommandUtils.getUnlockPassword(1999999999L, 0L));
        CommandUtils.requestUnlock("u1", new byte[]{1, 2}, 1500000000L, 700000000L, (byte) 4);
        // No log line written during the test may contain the second number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("700000000"));
        }
    }

    @Test
    public void frameSentBeforeConnectIsDropped() {
        CommandUtils.V4_Unlock(LOCK, "123456", (byte) 1);

        BluetoothGatt gatt = connectLock();
        // The unlock frame was dropped while no characteristic was held, so after connecting
        // nothing has been written.
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
    }
}

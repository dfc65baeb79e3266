/*
 * Singleton that tracks a weighing scale's type and serial device, connects to it, and relays
 * readings and device-status changes to listeners. KAIFENG_AB and YOUSHENG_AB use the USB driver
 * and every other type, including none, uses the standard serial driver. Each type also gets its
 * own packet parser from createProtocol. Construction queues a task on a single background thread
 * that loads the device config and then the stored preferences, which may connect or scan for a
 * device. Data and status messages go through a main-looper Handler so that listeners are called
 * on the main thread. Each status update queues a task that saves the connected device.
 */
package com.sankuai.erp.device.serial.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sankuai.erp.device.log.Logger;
import com.sankuai.erp.device.util.AndroidEnv;
import com.sankuai.erp.device.serial.DeviceConfigBean;
import com.sankuai.erp.device.serial.DeviceConfigLoader;
import com.sankuai.erp.device.serial.core.DeviceScanner;
import com.sankuai.erp.device.serial.core.WeightListener;
import com.sankuai.erp.device.serial.api.WeightProtocol;
import com.sankuai.erp.device.serial.thread.SerialDriverBase;
import com.sankuai.erp.device.serial.thread.UsbSerialDriver;
import com.sankuai.erp.device.serial.driver.Device;
import com.sankuai.erp.device.serial.parser.CrlfLineParser;
import com.sankuai.erp.device.serial.parser.FixedFrameParser;
import com.sankuai.erp.device.serial.parser.PaddedLineParser;
import com.sankuai.erp.device.serial.weight2.WeightBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeightHelper {
    private static final String TAG = "WeightHelper";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile WeightHelper instance;
    private static final String PREFERENCE_FILE = "device_config";
    /**
     * Holds a JSON list of devices. It is removed once it has been read, so later starts use
     * PREFERENCE_KEY_WEIGHT_DEVICE instead.
     */
    private static final String PREFERENCE_KEY_DEVICE = "device";
    /**
     * Stores the int code of a WeightType.
     */
    private static final String PREFERENCE_KEY_TYPE = "weight_type";
    /**
     * Holds a single device as JSON, written by SaveDeviceTask.
     */
    private static final String PREFERENCE_KEY_WEIGHT_DEVICE = "weight_device";

    private Gson gson = new Gson();
    private Device device;
    private WeightType weightType;
    private SerialDriverBase standardConnector;
    private UsbSerialDriver specialConnector;
    private LinkedList<WeightListener<WeightBO>> listeners = new LinkedList<>();
    private DeviceConfigBean deviceConfig;
    private Context mContext;
    private DeviceScanner deviceScanner;
    private MessageHandler handler;
    private SharedPreferences preferences;
    /**
     * Stays 0 until postWeightData first runs, so until then getIdleMillis returns the time since
     * the epoch.
     */
    private long lastDataTime;
    private Executor executor;
    private SaveDeviceTask saveTask;
    /**
     * One-shot flag. While it is set, the next updateDevice call notifies listeners even without
     * forceNotify, and then clears it.
     */
    private boolean connectRequested = false;

    private WeightHelper() {
        init();
    }

    /**
     * 单例对象获取
     *
     * @return WeightHelper
     */
    public static WeightHelper getInstance() {
        if (instance == null) {
            synchronized (WeightHelper.class) {
                if (instance == null) {
                    instance = new WeightHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取连接状态
     *
     * @return 已连接或者未连接
     */
    public boolean isConnected() {
        // A null weightType selects the standard connector.
        return weightType == WeightType.KAIFENG_AB || weightType == WeightType.YOUSHENG_AB ? specialConnector
                .isConnected() : standardConnector.isConnected();
    }

    /**
     * 连接
     */
    public void connect() {
        connectDevice(false);
    }

    /**
     * 连接
     *
     * @param save 为true时下一次设备状态更新总会通知
     */
    public void connectDevice(boolean save) {
        synchronized (this) {
            // The flag is set before the connection check, so a later status update from the
            // driver is still reported.
            connectRequested = save;
            if (isConnected()) {
                // Already connected: listeners get a device-changed message whose device is null,
                // and the device is saved.
                updateDevice(null, true);
                return;
            }
            try {
                // Both connectors are closed first so that only one holds the port. No device is
                // passed to the USB driver.
                if (weightType == WeightType.KAIFENG_AB || weightType == WeightType.YOUSHENG_AB) {
                    Logger.error(TAG, "connect KAIFENG_AB or YOUSHENG_AB");
                    standardConnector.disconnect();
                    specialConnector.disconnect();
                    specialConnector.connect(null);
                } else {
                    specialConnector.disconnect();
                    standardConnector.disconnect();
                    // Without a stored or scanned device nothing can be opened, so listeners are
                    // told the device is null.
                    if (device == null) {
                        updateDevice(null, true);
                    } else {
                        standardConnector.connect(device);
                    }
                }
            } catch (IOException e) {
                Logger.errorWithCause(TAG, "serial port connect failed", e);
                // On failure, listeners are notified with the device that could not be opened.
                updateDevice(device, true);
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        synchronized (this) {
            // Only the connector that matches the current type is closed. The standard one is
            // skipped when no device is known.
            if (weightType == WeightType.KAIFENG_AB || weightType == WeightType.YOUSHENG_AB) {
                specialConnector.disconnect();
            } else if (device != null && standardConnector != null) {
                standardConnector.disconnect();
            }
        }
    }

    private void init() {
        standardConnector = new SerialDriverBase();
        specialConnector = new UsbSerialDriver();
        mContext = AndroidEnv.getAndroidContext();
        deviceScanner = new DeviceScanner();
        handler = new MessageHandler(Looper.getMainLooper());
        // Core size 0, maximum 1 and an unbounded queue give at most one worker, so tasks run in
        // the order they were submitted. The worker exits after 60 s of idle time. As a daemon
        // thread it does not keep the process alive.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "Peripheral-weight-io");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        saveTask = new SaveDeviceTask();
        // 加载私有化存储的配置信息
        if (mContext != null) {
            // The config must load first because scanForDevice reads deviceConfig.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    loadDeviceConfig();
                    loadPreferences();
                }
            });
        }
    }

    /**
     * 创建协议实例
     *
     * @return WeightProtocol实例
     */
    public WeightProtocol createProtocol() {
        WeightProtocol protocol;
        // Before preferences load, or when no type was stored, the CRLF line parser is used.
        if (weightType == null) {
            protocol = new CrlfLineParser();
        } else {
            switch (weightType) {
                case DAHUA_15Ab:
                case KAISHI_PR:
                    protocol = new CrlfLineParser();
                    break;
                case KAIFENG_AB:
                    protocol = new CrlfLineParser() {
                        @Override
                        protected boolean isPacketValid() {
                            // A packet is accepted only when its first two buffered bytes are 10
                            // then 13, that is LF followed by CR.
                            return buffer.get(0) == 10 && buffer.get(1) == 13;
                        }
                    };
                    break;
                case YOUSHENG_AB:
                    protocol = new PaddedLineParser() {
                        @Override
                        protected boolean isPacketValid() {
                            return buffer.get(0) == 10 && buffer.get(1) == 13;
                        }
                    };
                    break;
                case DINGJIAN_PBX:
                    protocol = new FixedFrameParser();
                    break;
                default:
                    protocol = new CrlfLineParser();
            }
        }
        return protocol;
    }

    /**
     * 收到数据后通知Activity或者Service
     *
     * @param data 数据
     */
    public void postWeightData(WeightBO data) {
        // The timestamp is taken on the caller's thread, while listeners are notified later on the
        // main thread.
        lastDataTime = System.currentTimeMillis();
        Message msg = Message.obtain();
        msg.obj = data;
        // what 0 means weight data and what 1 means a device change; MessageHandler switches on
        // these values.
        msg.what = 0;
        this.handler.sendMessage(msg);
    }

    /**
     * 更新重量设备信息
     *
     * @param device      重量设备对象
     * @param forceNotify 是否无条件发送通知
     */
    public void updateDevice(Device device, boolean forceNotify) {
        // For example, connectDevice(true) sets the flag. The next updateDevice(d, false) then
        // sends and saves and clears the flag, but a second updateDevice(d, false) does nothing.
        if (forceNotify || connectRequested) {
            if (connectRequested) {
                connectRequested = false;
            }
            Message msg = Message.obtain();
            msg.obj = device;
            msg.what = 1;
            this.handler.sendMessage(msg);
            // The save runs on the io thread after any load tasks queued before it.
            executor.execute(saveTask);
        }
    }

    /**
     * 获取已经连接的device对象，如果未连接，device为null
     *
     * @return device对象
     */
    public Device getDevice() {
        // Always reads the standard connector, even when a USB-driven type is active.
        return standardConnector.getDevice();
    }

    /**
     * 获取距离最后一次收到数据的时间差
     *
     * @return 时间差，毫秒
     */
    public long getIdleMillis() {
        return System.currentTimeMillis() - lastDataTime;
    }

    public void addListener(WeightListener<WeightBO> listener) {
        listeners.add(listener);
    }

    public void removeListener(WeightListener<WeightBO> listener) {
        listeners.remove(listener);
    }

    /**
     * 通知listener数据到达
     *
     * @param result 数据传递对象
     */
    private void notifyListeners(WeightBO result) {
        // Runs on the main thread through MessageHandler. Null entries are skipped.
        for (WeightListener<WeightBO> listener : listeners) {
            if (listener != null) {
                listener.onWeightData(result);
            }
        }
    }

    private void notifyDeviceChanged(Device device) {
        Logger.warn(TAG, "device status change: " + device);
        for (WeightListener<WeightBO> listener : listeners) {
            if (listener != null) {
                listener.onDeviceChanged(device);
            }
        }
    }

    private void loadPreferences() {
        preferences = mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The type is replaced only when the key exists; otherwise it stays as it was, initially
        // null.
        if (preferences.contains(PREFERENCE_KEY_TYPE)) {
            weightType = WeightType.fromCode(preferences.getInt(PREFERENCE_KEY_TYPE, WeightType.DAHUA_15Ab.getCode()));
        }
        // USB-driven types connect straight away without a stored device.
        if (WeightType.KAIFENG_AB == weightType || weightType == WeightType.YOUSHENG_AB) {
            connect();
        } else {
            if (preferences.contains(PREFERENCE_KEY_DEVICE)) {
                try {
                    ArrayList<Device> deviceList = gson.fromJson(
                            preferences.getString(PREFERENCE_KEY_DEVICE, "[]"),
                            new TypeToken<ArrayList<Device>>() {
                            }.getType()
                    );
                    // Only the first listed device is used.
                    if (!deviceList.isEmpty() && deviceList.size() > 0) {
                        device = deviceList.get(0);
                    }
                    preferences.edit().remove(PREFERENCE_KEY_DEVICE).apply();
                } catch (JsonSyntaxException e) {
                    Logger.errorWithCause(TAG, "syncSharePreference", e);
                }
            } else if (preferences.contains(PREFERENCE_KEY_WEIGHT_DEVICE)) {
                // A missing key gives a null string, which Gson turns into a null device.
                device = gson.fromJson(preferences.getString(PREFERENCE_KEY_WEIGHT_DEVICE, null),
                        new TypeToken<Device>() {
                        }.getType());
            }

            if (device != null) {
                connect();
            } else {
                // The scanned device is only stored here. Connecting is left to a later connect
                // call.
                device = scanForDevice();
            }
        }
    }

    private void loadDeviceConfig() {
        // Config is looked up by brand, model and the firmware system property.
        deviceConfig = DeviceConfigLoader.getConfig(Build.BRAND, Build.MODEL,
                AndroidEnv.getSystemProperty("ro.product.firmware", null));
        Logger.warn(TAG, "DeviceConfig: " + deviceConfig);
    }

    private Device scanForDevice() {
        Device device = null;
        if (deviceConfig != null && deviceConfig.getWeightSerial() != null) {
            // Only the configured port number is scanned, with the configured name, and the first
            // result is taken.
            ArrayList<Device> devices = deviceScanner.scan(new int[]{deviceConfig.getWeightSerial().getPort()},
                    deviceConfig.getWeightSerial().getName());
            if (devices.isEmpty() || devices.size() < 1) {
                Logger.error(TAG, "devices = null");
            } else {
                Logger.error(TAG, "device = " + devices.get(0));
                device = devices.get(0);
            }
        } else {
            Logger.error(TAG, "DeviceConfig = " + deviceConfig);
        }
        return device;
    }

    private static class SaveDeviceTask implements Runnable {
        @SuppressLint("ApplySharedPref")
        @Override
        public void run() {
            // Reads fields of the singleton. Preferences are assigned by loadPreferences, which
            // runs earlier on the same single thread.
            WeightHelper weightHelper = WeightHelper.getInstance();
            Device device = weightHelper.getDevice();
            if (device != null) {
                // commit writes synchronously, which is acceptable on the io thread; the lint
                // warning about preferring apply is suppressed.
                weightHelper.preferences.edit().putString(PREFERENCE_KEY_WEIGHT_DEVICE,
                        weightHelper.gson.toJson(device)).commit();
            }
        }
    }

    // 安卓端修改界面的消息只局限在主线程，这个要注意
    static class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to a type chosen by the what value, 0 or 1, set in postWeightData
            // and updateDevice.
            switch (msg.what) {
                case 0:
                    WeightHelper.getInstance().notifyListeners((WeightBO) msg.obj);
                    break;
                case 1:
                    Device device = (Device) msg.obj;
                    WeightHelper.getInstance().notifyDeviceChanged(device);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}

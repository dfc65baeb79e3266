/*
 * Picks the serial configuration for this device from the SerialConfig.json asset and keeps it for
 * the process. getConfig loads it once under double-checked locking. loadConfig parses the asset
 * as a list of entries. findMatchingConfig keeps entries whose model equals the device model and
 * returns a single match directly. With several matches it tries extra, then brand, then a
 * model-only entry. Otherwise it returns the fallback entry that has neither brand nor model.
 */
package com.sankuai.erp.device.serial;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.erp.device.util.AndroidEnv;
import com.sankuai.erp.device.util.AssetReader;
import com.sankuai.erp.device.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigLoader {

    /**
     * Volatile, so the unlocked read in getConfig sees a fully set value; once set, later calls
     * get it whatever arguments they pass, while a null result is never stored and loading
     * repeats.
     */
    private static volatile DeviceConfigBean cachedConfig;

    public static DeviceConfigBean getConfig(String brand, String model, String extra) {
        if (cachedConfig == null) {
            synchronized (DeviceConfigLoader.class) {
                if (cachedConfig == null) {
                    cachedConfig = loadConfig(brand, model, extra);
                }
            }
        }
        return cachedConfig;
    }

    private static DeviceConfigBean loadConfig(String brand, String model, String extra) {
        String text = AssetReader.readAssetText(AndroidEnv.getAndroidContext(), "SerialConfig.json");
        List<DeviceConfigBean> config = new Gson().fromJson(text, new TypeToken<List<DeviceConfigBean>>() {
        }.getType());
        // Gson yields null for empty text, which is what AssetReader returns when the asset cannot
        // be read.
        if (config == null || config.isEmpty()) {
            return null;
        }
        return findMatchingConfig(config, brand, model, extra);
    }

    private static DeviceConfigBean findMatchingConfig(List<DeviceConfigBean> configList, String brand, String model, String extra) {
        DeviceConfigBean fallback = null;
        List<DeviceConfigBean> candidates = new ArrayList<>();
        for (DeviceConfigBean c : configList) {
            if (ObjectUtils.equal(c.getModel(), model)) {
                candidates.add(c);
            }
            // If several entries lack both brand and model, the last one wins; such an entry also
            // becomes a candidate when the device model is null.
            if (c.getBrand() == null && c.getModel() == null) {
                fallback = c;
            }
        }
        // 找不到默认的时候只能返回这个兜底对象了
        if (candidates.size() == 0) {
            return fallback;
        } else if (candidates.size() == 1) {
            return candidates.get(0);
        }
        // 重复了，看看能区分吗？
        // 优先使用 brand+model+extra 三元组，看看有匹配的
        for (DeviceConfigBean c : candidates) {
            // Extra matches by substring: an entry extra "A1" matches a device extra "X-A1-B", and
            // the first such candidate in list order wins.
            if (c.getExtra() != null && extra != null && extra.contains(c.getExtra())) {
                return c;
            }
        }
        // 没有的话，看看是不是 brand+model 二元组命中
        for (DeviceConfigBean c : candidates) {
            if (c.getExtra() == null && ObjectUtils.equal(brand, c.getBrand())) {
                return c;
            }
        }
        // 再没有就用 model 一元组
        for (DeviceConfigBean c : candidates) {
            if (c.getExtra() == null && c.getBrand() == null) {
                return c;
            }
        }
        return fallback;
    }
}

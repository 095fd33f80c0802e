/*
 * Parses the device's pipe-separated info reply into model, hardware and firmware strings, maps a
 * model name to a board size, and formats the fields as a one-line summary. fromPayload and
 * getDisplaySummary work on instances, while suggestedGridSizeForModel is a static lookup applied
 * to the parsed model.
 */
package com.lorveno.ledbeadstudio.ble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BeadPad 设备信息。
 * 格式：ModelName|HardwareVer|FirmwareVer
 */
public class BeadPadDeviceInfo {

    /**
     * A model is matched against these keys ignoring case before the trailing-number rule is
     * tried.
     */
    private static final Map<String, Integer> KNOWN_MODELS = new HashMap<>();

    static {
        KNOWN_MODELS.put("BeadPad52", 52);
        KNOWN_MODELS.put("BeadPad78", 78);
        KNOWN_MODELS.put("BeadPad104", 104);
    }

    public String model;
    public String hardwareVersion;
    public String firmwareVersion;

    /**
     * 解析设备信息回包，失败返回 null。
     */
    public static BeadPadDeviceInfo fromPayload(String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so "BeadPad52||" still gives three parts with
        // empty versions; fields after the third are ignored.
        String[] parts = payload.split("\\|", -1);
        if (parts.length < 3) {
            return null;
        }
        String model = parts[0].trim();
        if (model.isEmpty()) {
            return null;
        }
        BeadPadDeviceInfo info = new BeadPadDeviceInfo();
        info.model = model;
        info.hardwareVersion = parts[1].trim();
        info.firmwareVersion = parts[2].trim();
        return info;
    }

    /**
     * 根据型号推荐板面大小数字：已知型号查表，否则取型号末尾的数字，都没有则返回 0。
     */
    public static int suggestedGridSizeForModel(String model) {
        if (model == null || model.isEmpty()) {
            return 0;
        }
        for (Map.Entry<String, Integer> entry : KNOWN_MODELS.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(model)) {
                return entry.getValue();
            }
        }
        // Takes the digits at the end of the name and allows trailing spaces; e.g. "Pad 64 " gives
        // 64. Digits too large for an int throw and fall through to 0, as does a value of 0.
        Matcher m = Pattern
                .compile("(\\d+)\\s*$").matcher(model);
        if (m.find()) {
            try {
                int v = Integer.parseInt(m.group(1));
                if (v > 0) {
                    return v;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * 展示用的一行摘要。
     */
    public String getDisplaySummary() {
        List<String> parts = new ArrayList<>();
        if (model != null && !model.isEmpty()) {
            parts.add(model);
        }
        if (hardwareVersion != null && !hardwareVersion.isEmpty()) {
            parts.add("HW " + hardwareVersion);
        }
        if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
            parts.add("FW " + firmwareVersion);
        }
        // Null or empty fields are dropped and the rest joined with a middle dot; with none set
        // the result is an empty string.
        String sep = " \u00b7 ";
        return String.join(sep, parts);
    }
}

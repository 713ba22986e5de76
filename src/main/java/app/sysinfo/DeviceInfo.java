/*
 * Collects hardware and build details for display and for emulator heuristics. getDeviceInfo
 * assembles a labeled, newline-separated report from Build fields, getAbi and a baseband value.
 * That baseband value comes from getSystemProperty2, which reflects into the hidden
 * SystemProperties class and returns an empty string on any problem. isEmulator2 judges from
 * system properties alone, while isLikelyEmulator combines sensor presence with the CPU ABI.
 * getCpuInfo and setSecureFlag are instance methods, unlike the rest, and nothing is cached
 * between calls.
 */
package app.sysinfo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.WindowManager;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 设备信息。
 */
public class DeviceInfo {

    /**
     * 获取CPU架构。
     *
     * @return 支持的ABI列表,以空格分隔。
     */
    public static String getAbi() {
        // From Lollipop the full ABI list is joined with a space after every entry, so
        // ["arm64-v8a", "armeabi-v7a"] yields "arm64-v8a armeabi-v7a " with a trailing space, and
        // an empty list gives "". Older releases report only the single CPU_ABI value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0以后废弃CPU_ABI。
            String[] abiList = Build.SUPPORTED_ABIS;
            if (!EmptyUtils.isEmptyStrings(abiList)) {
                StringBuilder sb = new StringBuilder();
                for (String abi : abiList) {
                    sb.append(abi).append(" ");
                }
                return sb.toString();
            }
            return "";
        }
        return Build.CPU_ABI;
    }

    /**
     * 获取设备信息,以文本方式显示。
     */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        // Read once up front; if the property lookup returns empty, the last line of the report
        // shows "?".
        String baseband = getSystemProperty2("gsm.version.baseband");
        sb.append("品牌: ").append(android.os.Build.BRAND).append("\n");
        sb.append("制造商:").append(android.os.Build.MANUFACTURER).append("\n");
        sb.append("产品型号: ").append(android.os.Build.MODEL).append("\n");
        sb.append("产品全称: ").append(android.os.Build.PRODUCT).append("\n");
        sb.append("生产ID: ").append(android.os.Build.ID).append("\n");
        sb.append("版本显示:").append(android.os.Build.DISPLAY).append("\n");
        sb.append("系统源代码控制值: ").append(android.os.Build.VERSION.INCREMENTAL).append("\n");
        sb.append("安卓版本: ").append(android.os.Build.VERSION.RELEASE).append("\n");
        sb.append("SDK版本号: ").append(android.os.Build.VERSION.SDK_INT).append("\n");
        sb.append("版本类型: ").append(android.os.Build.TYPE).append("\n");
        sb.append("用户名: ").append(android.os.Build.USER).append("\n");
        sb.append("标签: ").append(android.os.Build.TAGS).append("\n");
        sb.append("指纹: ").append(android.os.Build.FINGERPRINT).append("\n");
        sb.append("BOARD(基板): ").append(android.os.Build.BOARD).append("\n");
        sb.append("硬件类型(一般同BOARD): ").append(android.os.Build.HARDWARE).append("\n");
        sb.append("CPU(废弃): ").append(android.os.Build.CPU_ABI).append("\n");
        sb.append("CPU: ").append(getAbi()).append("\n");
        sb.append("参数: ").append(android.os.Build.DEVICE).append("\n");
        sb.append("开发代号: ").append(android.os.Build.VERSION.CODENAME).append("\n");
        sb.append("主机: ").append(android.os.Build.HOST).append("\n");
        sb.append("引导程序版本号: ").append(android.os.Build.BOOTLOADER).append("\n");
        // StringBuilder appends a null radio version as the text "null".
        sb.append("无线电固件版本号: ").append(Build.getRadioVersion()).append("\n");
        // This last line gets no newline, unlike every line before it.
        sb.append("基带版本: ").append(EmptyUtils.isEmptyString(baseband) ? "?" : baseband);
        return sb.toString();
    }

    /**
     * 获取系统属性。
     * 通过反射调用非公开的android.os.SystemProperties。
     */
    @Deprecated
    private static String getSystemProperty2(String key) {
        try {
            if (!EmptyUtils.isEmptyString(key)) {
                // 通过类名获得Class。
                final Class<?> clazz = Class.forName("android.os.SystemProperties");
                // 从Class中获取方法。
                final Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class});
                // SystemProperties.get is static, so Method.invoke ignores the class object passed
                // as receiver, and the key is the only argument.
                Object obj = getMethod.invoke(clazz, key);
                if (obj != null) {
                    return obj.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("getSystemProperty() " + e.toString());
        }
        // An empty key, a null result and any reflection failure all end here with "", so callers
        // cannot tell a missing property from an error.
        return "";
    }

    /**
     * 仅仅通过逻辑来判断是否是模拟器。
     *
     * @return true 是,false 不是。
     */
    @Deprecated
    public static boolean isEmulator2() {
        try {
            // 基于系统属性的方法。
            String platform = getSystemProperty2("ro.board.platform");
            String baseband = getSystemProperty2("gsm.version.baseband");
            Logger2.logDebug("platform:" + platform + " baseband:" + baseband);
            // Either property coming back empty counts as an emulator, and that includes the case
            // where the reflective lookup itself failed.
            return EmptyUtils.isEmptyString(platform) || EmptyUtils.isEmptyString(baseband);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarning("isEmulator() " + e.toString());
        }
        return false;
    }

    /**
     * 判断是否是模拟器。
     * 没有光线和距离传感器,且为x86架构时认为是模拟器。
     *
     * @param context 上下文。
     * @return true 是,false 不是。
     */
    public static boolean isLikelyEmulator(Context context) {
        // 检测各个传感器是否存在。
        boolean sensorGot = false;
        // 主要特性检测 32位是否是x86。
        boolean x86 = false;
        try {
            SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sManager != null) {
                // 光线传感器。
                Sensor lightSensor = sManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                // 距离传感器。
                Sensor proximitySensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                // 如果任意存在则true。
                sensorGot = (lightSensor != null || proximitySensor != null);
            }
            // The ABI test differs by release. From Lollipop an entry must equal "x86" ignoring
            // case, so a list holding only "x86_64" does not match. Older releases accept any
            // CPU_ABI that contains "x86".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis = android.os.Build.SUPPORTED_ABIS;
                // CPU架构。
                if (!EmptyUtils.isEmptyStrings(abis)) {
                    for (String abi : abis) {
                        if (!EmptyUtils.isEmptyString(abi) && abi.equalsIgnoreCase("x86")) {
                            x86 = true;
                            break;
                        }
                    }
                }
            } else {
                // HARDWARE must only be non-empty here; it plays no other part in the x86
                // decision.
                String hardware = android.os.Build.HARDWARE.toLowerCase();
                String abi = android.os.Build.CPU_ABI.toLowerCase();
                if (!EmptyUtils.isEmptyString(abi) && !EmptyUtils.isEmptyString(hardware)) {
                    // CPU架构。
                    if (abi.contains("x86")) {
                        // x86架构。
                        x86 = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常时视为可疑。
            return true;
        }
        // Both conditions must hold: an x86 device with a proximity sensor returns false, and so
        // does an ARM device with no sensors at all.
        return !sensorGot && x86;
    }

    /**
     * 获取CPU信息。
     */
    public String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line;
        try (FileReader fr = new FileReader(cpuInfoPath);
             BufferedReader reader = new BufferedReader(fr)) {
            StringBuilder sb = new StringBuilder();
            // A newline is written before every line, so the result starts with a newline and an
            // empty file gives "". Try-with-resources closes both readers, and a read failure
            // returns null.
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append("\n");
                sb.append(line);
            } while (true);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("getCPUInfo " + e.toString());
        }
        return null;
    }

    /**
     * 设置FLAG_SECURE不允许截屏和录像。
     *
     * @param secure 是否禁止。
     */
    public void setSecureFlag(Activity activity, boolean secure) {
        // Passing FLAG_SECURE as both value and mask to setFlags changes only that bit and leaves
        // the window's other flags as they were.
        if (secure) {
            // 设置屏幕不允许截图。
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // 清除禁止屏幕截图的限制,即可以截图。
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}

package com.galnotra.sdk.logalihelper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The CPU facts of the app_launch log.
 */
public class CpuInfoUtils {

    /**
     * The highest clock of cpu0 in kHz, as the kernel gives it; "" where the kernel does not.
     */
    public static String getProcessorFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProcessorCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }
}

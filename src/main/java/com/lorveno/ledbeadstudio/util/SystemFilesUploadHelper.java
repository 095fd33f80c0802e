/*
 * Sends the bundled system files to a connected device. ClockFaceBundleHelper stages the QOI faces
 * and BMP icons in one directory. deviceFileNamesForModel lists the same names, QOI faces first,
 * and each name is sent in that order through HGMSerialComu.PutFile.
 */
package com.lorveno.ledbeadstudio.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;

import java.io.File;
import java.io.IOException;

/** 系统文件（QOI 表盘 + BMP 状态图标）准备与上传 */
public final class SystemFilesUploadHelper {

    private SystemFilesUploadHelper() {}

    /** 设备端系统文件名：QOI 表盘 + BMP 状态图标。 */
    public static String[] deviceFileNamesForModel(@NonNull String modelKey) {
        // An unsupported model key throws IllegalArgumentException here.
        String[] bmpNames = ClockFaceBundleHelper.systemBmpFileNames(modelKey);
        String[] names = new String[HgmClockConstants.FACE_QOI_FILES.length + bmpNames.length];
        System.arraycopy(HgmClockConstants.FACE_QOI_FILES, 0, names, 0,
                HgmClockConstants.FACE_QOI_FILES.length);
        System.arraycopy(bmpNames, 0, names, HgmClockConstants.FACE_QOI_FILES.length,
                bmpNames.length);
        return names;
    }

    public static boolean uploadBundledSystemFiles(@NonNull Context context,
                                                   @NonNull String modelKey,
                                                   @NonNull HGMSerialComu serialComu) throws IOException {
        // Staging errors propagate as IOException before any file is sent.
        File dir = ClockFaceBundleHelper.prepareSystemFilesUploadDirectory(context, modelKey);
        String dirPath = ClockFaceBundleHelper.dirPathOf(dir);
        String[] names = deviceFileNamesForModel(modelKey);
        // The first failed transfer stops the loop and returns false; files sent before it are not
        // retried.
        for (String name : names) {
            // PutFile returns 1 on a successful transfer
            if (serialComu.PutFile(dirPath, name) != 1) {
                return false;
            }
        }
        return true;
    }
}

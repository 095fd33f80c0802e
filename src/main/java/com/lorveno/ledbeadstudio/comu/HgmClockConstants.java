package com.lorveno.ledbeadstudio.comu;

/**
 * 时钟桌搭 (hgm) 相关常量
 */
public final class HgmClockConstants {

    /**
     * Holds constants only and cannot be instantiated. FACE_QOI_FILES is indexed by face style,
     * with the custom slot last at CUSTOM_FACE_INDEX (3).
     */
    private HgmClockConstants() {}

    /** 固定表盘总数 (face_00 ~ face_02) */
    public static final int FIXED_FACE_COUNT = 3;

    /** 表盘总数 = FIXED_FACE_COUNT + 1(自定义槽位) */
    public static final int FACE_COUNT = FIXED_FACE_COUNT + 1;

    /** 自定义表盘槽位索引 */
    public static final int CUSTOM_FACE_INDEX = FIXED_FACE_COUNT;

    /** 自定义上传文件名 */
    public static final String CUSTOM_FACE_QOI = "face_03.qoi";

    /** 各表盘对应的 QOI 文件名（按样式索引排列） */
    public static final String[] FACE_QOI_FILES = {
        "face_00.qoi", "face_01.qoi", "face_02.qoi", CUSTOM_FACE_QOI
    };

    /** 文本对齐方式: 顶部 */
    public static final int TEXT_ALIGN_TOP = 0;

    /** 文本对齐方式: 居中 */
    public static final int TEXT_ALIGN_CENTER = 1;

    /** 文本对齐方式: 底部 */
    public static final int TEXT_ALIGN_BOTTOM = 2;

    /** 表盘像素尺寸 */
    public static final int FACE_PIXEL_SIZE = 52;
}

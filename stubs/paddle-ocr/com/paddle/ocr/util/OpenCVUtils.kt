package com.paddle.ocr.util

import android.content.Context

/** The replacement needs no OpenCV: init always succeeds. */
object OpenCVUtils {
    fun init(context: Context): Boolean = true
}

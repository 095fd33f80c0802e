package com.paddle.ocr.model

/** One recognised text line. */
data class OCRResult(val text: String, val confidence: Float)

package com.paddle.ocr.model

/** One recognised text line (com.paddle.ocr replacement, stubs/paddle-ocr). */
data class OCRResult(val text: String, val confidence: Float)

package com.paddle.ocr

/** Inference engine settings of the PP-OCR replacement. */
data class EngineConfig(val numThreads: Int = 4)

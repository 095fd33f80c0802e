/*
 * Wraps one PaddleOCR engine behind blocking calls for recognizing pattern sheet cells. `open`
 * checks the required model assets, initializes OpenCV, builds the configs from
 * PaddleOcrAssetConfig and creates the engine. `recognizeCell` returns the engine's lines plus a
 * one-line text summary. `close` releases the engine. The library's suspending calls are bridged
 * with runBlocking, so each call blocks its calling thread.
 */
package com.lorveno.ledbeadstudio.import_pattern

import android.content.Context
import android.graphics.Bitmap
import com.paddle.ocr.PaddleOCR
import com.paddle.ocr.model.OCRResult
import com.paddle.ocr.util.OpenCVUtils
import kotlinx.coroutines.runBlocking

/**
 * Shared PP-OCR ONNX session for pattern import sheet recognition.
 */
internal class PatternPaddleOcrSession private constructor(
    private val ocr: PaddleOCR
) : AutoCloseable {

    val coldLoadTimeMs: Long
        get() = ocr.coldLoadTimeMs

    data class CellOcrResult(
        val lines: List<OCRResult>,
        val rawLogText: String
    )

    fun recognizeCell(bitmap: Bitmap): CellOcrResult {
        if (bitmap.width < 1 || bitmap.height < 1) {
            // A zero-sized bitmap never reaches the engine and yields an empty log string, not
            // "(none)".
            return CellOcrResult(emptyList(), "")
        }
        val result = runBlocking { ocr.recognize(bitmap) }
        val lines = result.results
        /**
         * Only the log drops blank texts; `lines` keeps every result. For example, texts " 12 ",
         * "" and "A" give `"12", "A"`, and all-blank results give "(none)".
         */
        val rawLog = lines
            .map { it.text.trim() }
            .filter { it.isNotEmpty() }
            .let { if (it.isEmpty()) "(none)" else it.joinToString(", ") { t -> "\"$t\"" } }
        return CellOcrResult(lines, rawLog)
    }

    override fun close() {
        runBlocking { ocr.release() }
    }

    companion object {
        @JvmStatic
        @Throws(BeadSheetRecognizer.RecognitionException::class)
        fun open(context: Context): PatternPaddleOcrSession {
            // The engine and asset checks get the application context rather than the caller's
            // context.
            val appContext = context.applicationContext
            val missingAssets = PaddleOcrAssetConfig.missingRequiredAssets(appContext)
            if (missingAssets.isNotEmpty()) {
                throw BeadSheetRecognizer.RecognitionException(
                    "PP-OCR models missing in assets: ${missingAssets.joinToString()}"
                )
            }
            // OpenCV must load before the engine is created, and a failure surfaces as a
            // RecognitionException.
            if (!OpenCVUtils.init(appContext)) {
                throw BeadSheetRecognizer.RecognitionException("OpenCV failed to load")
            }
            val ocrConfig = PaddleOcrAssetConfig.ocrConfig(appContext)
            val engineConfig = PaddleOcrAssetConfig.engineConfig()
            // Any exception from engine creation is rethrown as a RecognitionException carrying
            // the original cause.
            return try {
                val ocr = runBlocking {
                    PaddleOCR.create(
                        context = appContext,
                        config = ocrConfig,
                        engineConfig = engineConfig,
                        detModelPath = PaddleOcrAssetConfig.DET_MODEL,
                        recModelPath = PaddleOcrAssetConfig.REC_MODEL,
                        recConfigPath = PaddleOcrAssetConfig.REC_CONFIG
                    )
                }
                PatternPaddleOcrSession(ocr)
            } catch (e: Exception) {
                throw BeadSheetRecognizer.RecognitionException(
                    "Failed to load PP-OCR models: ${e.message}",
                    e
                )
            }
        }
    }
}

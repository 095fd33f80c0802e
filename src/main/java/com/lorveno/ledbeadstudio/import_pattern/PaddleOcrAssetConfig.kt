/*
 * Lists the asset paths of the PP-OCR detection and recognition models and reports which required
 * ones are missing or empty. It also builds the OCR config: it starts from the library defaults
 * and overrides detection post-processing fields with values from the `PostProcess:` section of
 * the detection YAML. A small line-based parser reads that section. If the YAML can't be read or
 * the section is absent or empty, the defaults come back unchanged.
 */
package com.lorveno.ledbeadstudio.import_pattern

import android.content.Context
import com.paddle.ocr.EngineConfig
import com.paddle.ocr.PaddleOCRConfig
import java.io.IOException

/** Canonical PP-OCR asset paths and YAML-aligned defaults for pattern import. */
internal object PaddleOcrAssetConfig {
    const val DET_MODEL = "models/det/inference.onnx"
    const val REC_MODEL = "models/rec/inference.onnx"
    const val REC_CONFIG = "models/rec/inference.yml"

    /**
     * Left out of REQUIRED_ASSETS because a missing file only makes ocrConfig fall back to the
     * library defaults.
     */
    private const val DET_CONFIG = "models/det/inference.yml"

    private val REQUIRED_ASSETS = listOf(
        DET_MODEL,
        REC_MODEL,
        REC_CONFIG
    )

    fun engineConfig(): EngineConfig = EngineConfig(numThreads = 4)

    /** OCR config aligned with the PostProcess defaults of the detection model's YAML. */
    fun ocrConfig(context: Context): PaddleOCRConfig {
        val defaults = PaddleOCRConfig()
        return applyDetYaml(context, defaults)
    }

    @JvmStatic
    fun missingRequiredAssets(context: Context): List<String> =
        REQUIRED_ASSETS.filterNot { assetExists(context, it) }

    private fun assetExists(context: Context, assetPath: String): Boolean {
        return try {
            // An asset that opens but reports zero available bytes counts as missing, as does any
            // exception thrown while opening it.
            context.assets.open(assetPath).use { it.available() > 0 }
        } catch (_: Exception) {
            false
        }
    }

    private fun applyDetYaml(context: Context, base: PaddleOCRConfig): PaddleOCRConfig {
        val yaml = try {
            context.assets.open(DET_CONFIG).bufferedReader().use { it.readText() }
        } catch (_: IOException) {
            // An unreadable detection YAML is not an error, and the defaults are used.
            return base
        }
        val post = parsePostProcessSection(yaml) ?: return base
        // Each key absent from the section keeps its default. `use_dilation` applies only when it
        // is exactly "true" or "false".
        return base.copy(
            detThresh = post["thresh"]?.toFloat() ?: base.detThresh,
            detBoxThresh = post["box_thresh"]?.toFloat() ?: base.detBoxThresh,
            detUnclipRatio = post["unclip_ratio"]?.toFloat() ?: base.detUnclipRatio,
            detMaxCandidates = post["max_candidates"]?.toInt() ?: base.detMaxCandidates,
            detUseDilation = post["use_dilation"]?.toBooleanStrictOrNull() ?: base.detUseDilation,
            detScoreMode = post["score_mode"] ?: base.detScoreMode,
            detBoxType = post["box_type"] ?: base.detBoxType
        )
    }

    /** Minimal parser for flat `PostProcess:` YAML maps (no full YAML tree). */
    private fun parsePostProcessSection(yaml: String): Map<String, String>? {
        // Line endings are normalized so that CRLF and lone-CR files split into the same lines as
        // LF files.
        val lines = yaml.replace("\r\n", "\n").replace('\r', '\n').lines()
        // Matches only a header line with nothing after the colon, so an inline `PostProcess:
        // {...}` map is not found.
        val sectionStart = lines.indexOfFirst { it.trim() == "PostProcess:" }
        if (sectionStart < 0) return null
        val sectionIndent = lines[sectionStart].leadingSpaces()
        val values = linkedMapOf<String, String>()
        var i = sectionStart + 1
        while (i < lines.size) {
            val line = lines[i]
            val trimmed = line.trim()
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                i++
                continue
            }
            val indent = line.leadingSpaces()
            // The section ends at the first non-blank, non-comment line indented no deeper than
            // the header. For example, under a header at indent 0, `  thresh: 0.3` is read and a
            // following `Global:` stops the scan. Only spaces count as indent.
            if (indent <= sectionIndent) break
            val colonIndex = trimmed.indexOf(':')
            // Lines without a key before a colon are skipped. Deeper nested keys are read into the
            // same flat map, and a repeated key overwrites the earlier one.
            if (colonIndex > 0) {
                val key = trimmed.substring(0, colonIndex).trim()
                val value = trimmed.substring(colonIndex + 1).trim()
                // Keys with nothing after the colon, such as nested-map parents, are not stored.
                if (value.isNotEmpty()) {
                    values[key] = unquoteYamlScalar(value)
                }
            }
            i++
        }
        return values.takeIf { it.isNotEmpty() }
    }

    private fun String.leadingSpaces(): Int {
        var count = 0
        for (c in this) {
            if (c == ' ') count++ else break
        }
        return count
    }

    private fun unquoteYamlScalar(raw: String): String {
        // Inside single quotes a doubled quote stands for one quote, so `'it''s'` becomes `it's`.
        // Double-quoted values only lose their outer quotes.
        if (raw.length >= 2 && raw.first() == '\'' && raw.last() == '\'') {
            return raw.substring(1, raw.length - 1).replace("''", "'")
        }
        if (raw.length >= 2 && raw.first() == '"' && raw.last() == '"') {
            return raw.substring(1, raw.length - 1)
        }
        return raw
    }
}

package com.lorveno.ledbeadstudio.import_pattern;

/** Progress callback for OCR and color analysis during recognition. */
public interface PatternRecognitionProgress {

    /**
     * Each stage reports its own percent through onProgress.
     */
    enum Stage {
        OCR,
        COLOR
    }

    /**
     * @param percent progress value within the stage.
     */
    void onProgress(Stage stage, int percent);
}

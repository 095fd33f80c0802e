package com.lorveno.ledbeadstudio.import_pattern;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;

import java.util.function.Consumer;

/**
 * Holds import state across configuration changes. It owns the source and cropped bitmaps and
 * recycles them when they are replaced or when the ViewModel is cleared.
 */
public class ImportPatternViewModel extends ViewModel {

    /**
     * The activity uses these values as ViewFlipper child indices, so they must stay 0, 1, 2 in
     * that order.
     */
    public static final int STEP_SELECT = 0;
    public static final int STEP_CROP = 1;
    public static final int STEP_GRID = 2;

    private int currentStep = STEP_SELECT;
    private Uri sourceUri;
    private Bitmap sourceBitmap;
    private Bitmap croppedBitmap;
    private BeadPattern resultPattern;
    private int gridCols = 32;
    private int gridRows = 28;
    private final MutableLiveData<Consumer<ImportPatternActivity>> recognitionUpdate = new MutableLiveData<>();
    private boolean recognitionRunning;

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * The previous bitmap is recycled, so any other reference to it becomes unusable.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        recycleBitmap(this.sourceBitmap);
        this.sourceBitmap = sourceBitmap;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    public void setCroppedBitmap(Bitmap croppedBitmap) {
        recycleBitmap(this.croppedBitmap);
        this.croppedBitmap = croppedBitmap;
    }

    public BeadPattern getResultPattern() {
        return resultPattern;
    }

    public void setResultPattern(BeadPattern resultPattern) {
        this.resultPattern = resultPattern;
    }

    public int getGridCols() {
        return gridCols;
    }

    /**
     * Only the lower bound of 1 is enforced here. The activity applies the upper limit of 512 when
     * syncing typed input.
     */
    public void setGridCols(int gridCols) {
        this.gridCols = Math.max(1, gridCols);
    }

    public int getGridRows() {
        return gridRows;
    }

    public void setGridRows(int gridRows) {
        this.gridRows = Math.max(1, gridRows);
    }

    /**
     * A running recognition posts its progress and outcome here rather than to the activity that
     * started it, so an activity recreated during the run shows the progress and gets the outcome.
     */
    public LiveData<Consumer<ImportPatternActivity>> getRecognitionUpdate() {
        return recognitionUpdate;
    }

    /**
     * Called on the worker thread. Only the latest update is kept until an activity takes it.
     */
    public void postRecognitionUpdate(Consumer<ImportPatternActivity> update) {
        recognitionUpdate.postValue(update);
    }

    public boolean isRecognitionRunning() {
        return recognitionRunning;
    }

    /**
     * Starting a run drops the last update of the previous one, so it is not handed out again.
     */
    public void setRecognitionRunning(boolean recognitionRunning) {
        this.recognitionRunning = recognitionRunning;
        if (recognitionRunning) {
            recognitionUpdate.setValue(null);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onCleared() {
        recycleBitmap(sourceBitmap);
        recycleBitmap(croppedBitmap);
        sourceBitmap = null;
        croppedBitmap = null;
        super.onCleared();
    }
}

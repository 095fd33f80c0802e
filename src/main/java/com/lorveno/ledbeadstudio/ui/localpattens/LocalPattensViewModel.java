/*
 * Holds a single LiveData text, set to a fixed string when the view model is constructed and
 * exposed read-only through getText.
 */
package com.lorveno.ledbeadstudio.ui.localpattens;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LocalPattensViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public LocalPattensViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}

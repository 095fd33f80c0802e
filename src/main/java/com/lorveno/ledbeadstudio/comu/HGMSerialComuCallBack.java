/*
 * Single callback reporting file transfer progress as a float value.
 */
package com.lorveno.ledbeadstudio.comu;

public interface HGMSerialComuCallBack {
    public void putFileProgress(float fProgress);
}

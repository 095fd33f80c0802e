/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorveno.ledbeadstudio.comu;

public final class HGMSerialComu$$ExternalSyntheticBackport0 {
}

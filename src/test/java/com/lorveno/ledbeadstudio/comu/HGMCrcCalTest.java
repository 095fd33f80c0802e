/*
 * Checks calcCRC16 against the CRC-16/CCITT-FALSE check value 0x29B1 for "123456789", using only
 * the given byte count, and checks that zero bytes leave the initial 0xFFFF.
 */
package com.lorveno.ledbeadstudio.comu;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HGMCrcCalTest {

    @Test
    public void ccittFalseCheckValueOverGivenLengthOnly() {
        byte[] buf = "123456789xyz".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x29B1, new HGMCrcCal().calcCRC16(buf, 9));
        assertEquals(0xFFFF, new HGMCrcCal().calcCRC16(buf, 0));
    }
}

package com.lorveno.ledbeadstudio.comu;

/**
 * CRC-16/CCITT-FALSE (also called CRC-16/IBM-3740): polynomial 0x1021, initial value 0xFFFF, no
 * reflection, no final XOR. The check value for the ASCII bytes "123456789" is 0x29B1. Frames
 * carry it high byte first after the header and content it covers.
 */
public class HGMCrcCal {

    /**
     * Returns the CRC of buf[0..len) in the low 16 bits.
     */
    public long calcCRC16(byte[] buf, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (buf[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}

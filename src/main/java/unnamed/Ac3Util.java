package unnamed;

import java.nio.ByteBuffer;

/**
 * Utility methods for AC-3, E-AC-3 bitstreams.
 */
public final class Ac3Util {


    /**
     * Indexed by a 2-bit fscod, so only codes 0 to 2 are valid. Callers handle code 3 separately,
     * or an ArrayIndexOutOfBoundsException follows.
     */
    public static final int[] SAMPLE_RATES = {48000, 44100, 32000};

    /**
     * Used only when E-AC-3 fscod is 3, and indexed by the next 2 bits. Each entry is half the
     * SAMPLE_RATES entry at the same index.
     */
    public static final int[] HALF_SAMPLE_RATES = {24000, 22050, 16000};

    /**
     * Indexed by the 3-bit acmod (0 to 7). The LFE channel is never included here; callers add one
     * when lfeon is set.
     */
    public static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};


    /**
     * Indexed by the 2-bit numblkscod. Each block holds 256 samples, so code 3 gives 6 × 256 =
     * 1536 samples.
     */
    public static final int[] BLOCKS_PER_FRAME = {1, 2, 3, 6};

    /**
     * Indexed by frmsizecod / 2. With 19 entries, frmsizecod 0 to 37 is accepted. Used for 32 kHz
     * and 48 kHz frames.
     */
    public static final int[] BITRATES = {
        32,
        40,
        48,
        56,
        64,
        80,
        96,
        112,
        128,
        160,
        192,
        224,
        256,
        320,
        384,
        448,
        512,
        576,
        640
    };

    /**
     * 44.1 kHz counterpart of BITRATES. Odd frmsizecod values add one, and the sum is doubled to
     * give bytes.
     */
    public static final int[] BITRATES_44100 = {
        69,
        87,
        104,
        121,
        139,
        174,
        208,
        243,
        278,
        348,
        417,
        487,
        557,
        696,
        835,
        975,
        1114,
        1253,
        1393
    };

    /**
     * Returns the number of audio samples in an AC-3 or E-AC-3 syncframe.
     */
    public static int getEac3SampleCount(ByteBuffer buffer) {
        // Reads bytes 4 and 5 by absolute index, so the buffer position is not moved. At least six
        // bytes must remain, or get() throws.
        int i = 5;
        int fscod = (buffer.get(buffer.position() + i) & 0xF8) >> 3;
        // Values above 10 in the top five bits of byte 5 are handled as E-AC-3. Anything else
        // takes the fixed 1536-sample AC-3 count.
        if (fscod > 10) {
            int numblkscod;
            int blockIndex = 4;
            // When the top two bits of byte 4 are 0b11, the block-count bits are not read and six
            // blocks are assumed.
            if (((buffer.get(buffer.position() + blockIndex) & 0xC0) >> 6) != 0b11) {
                numblkscod = (buffer.get(buffer.position() + blockIndex) & 0x30) >> 4;
            } else {
                numblkscod = 0x3;
            }
            return BLOCKS_PER_FRAME[numblkscod] * 256;
        }
        return 1536;
    }

    /**
     * Returns the AC-3 sync frame size by inspecting the {@code data}.
     *
     * @return The AC-3 sync frame size in bytes, or -1 if {@code data} is shorter than six bytes
     */
    public static int getAc3FrameSize(byte[] data) {
        // Shorter input cannot hold byte 5, which decides the frame type.
        if (data.length < 6) {
            return -1;
        }
        int fscod = (data[5] & 0xF8) >> 3;
        // E-AC-3 stores its size directly. AC-3 size comes from fscod and frmsizecod in byte 4,
        // and that lookup yields -1 for unsupported codes.
        if (fscod > 10) {
            // E-AC-3.
            int frmsiz = ((data[2] & 0x07) << 8) | (data[3] & 0xFF);
            // frmsiz is 11 bits counting 16-bit words minus one. For example, frmsiz 767 gives
            // (767 + 1) × 2 = 1536 bytes.
            return (frmsiz + 1) * 2;
        } else {
            // AC-3.
            return getAc3Bitrate(((data[4] & 0xC0) >> 6), (data[4] & 0x3F));
        }
    }

    /**
     * Returns the AC-3 format given {@code bitArray} containing the AC-3 bitstream.
     *
     * @param bitArray The data containing the AC-3 bitstream.
     * @param formatId The format identifier string for the track format.
     * @param language The language of the track.
     * @param metadata The metadata for the track.
     */
    public static Format parseAc3Format(
        ByteStream bitArray,
        String formatId,
        String language,
        Metadata metadata) {
        // fscod (sample rate code)
        int fscod = bitArray.readUnsignedByte();
        // The top two bits select the rate. A value of 3 is outside SAMPLE_RATES and throws.
        int sampleRate = SAMPLE_RATES[((fscod & 0xC0) >> 6)];
        // acmod (audio coding mode)
        int frameBytes = bitArray.readUnsignedByte();
        // Bits 5 to 3 of the second byte are acmod, and bit 2 is the LFE flag. Exactly two bytes
        // are consumed.
        int channelCount = CHANNEL_COUNTS[((frameBytes & 0x38) >> 3)];
        // LFEon
        if ((frameBytes & 0x04) != 0) {
            // LFEon is set.
            channelCount++;
        }
        FormatBuilder conf = new FormatBuilder();
        conf.setId(formatId);
        conf.setSampleMimeType("audio/ac3");
        conf.setChannelCount(channelCount);
        conf.setSampleRate(sampleRate);
        conf.setMetadata(metadata);
        conf.setLanguage(language);
        return conf.build();
    }

    /**
     * Returns the E-AC-3 format given {@code data} containing the E-AC-3 bitstream.
     *
     * @param data The data containing the E-AC-3 bitstream.
     * @param formatId The format identifier string for the track format.
     * @param language The language of the track.
     * @param metadata The metadata for the track.
     */
    public static Format parseEac3Format(
        ByteStream data,
        String formatId,
        String language,
        Metadata metadata) {
        // The remaining fields start after these two bytes. Removing the skip shifts every field
        // read below.
        data.skipBytes(2); // Skip data_rate and num_ind_sub.
        int firstByte = data.readUnsignedByte();
        // A top-bit value of 3 is outside SAMPLE_RATES and throws.
        int sampleRate = SAMPLE_RATES[((firstByte & 0xC0) >> 6)];
        // acmod (audio coding mode) is a 3 bit integer.
        int secondByte = data.readUnsignedByte();
        // Bits 3 to 1 are acmod, and bit 0 is the LFE flag.
        int channelCount = CHANNEL_COUNTS[((secondByte & 0x0E) >> 1)];
        // LFEon (low frequency effects on) is a single binary bit.
        if ((secondByte & 0x01) != 0) {
            // LFEon is set.
            channelCount++;
        }
        String mimeType = "audio/eac3";
        // A nonzero value in bits 4 to 1 means one more byte follows. Bit 1 of that byte adds two
        // channels.
        int bsidExace = (data.readUnsignedByte() & 0x1E) >> 1;
        if (bsidExace > 0) {
            int substreamExtensionIdx = 3 & data.readUnsignedByte();
            if ((2 & substreamExtensionIdx) != 0) {
                channelCount += 2;
            }
        }
        // The trailing flags byte is optional. Without it, the MIME type stays plain E-AC-3.
        if (data.bytesLeft() > 0) {
            // Joint object coding flag.
            int flags = data.readUnsignedByte();
            if ((1 & flags) != 0) {
                mimeType = "audio/eac3-joc";
            }
        }
        FormatBuilder conf = new FormatBuilder();
        conf.setId(formatId);
        conf.setSampleMimeType(mimeType);
        conf.setChannelCount(channelCount);
        conf.setSampleRate(sampleRate);
        conf.setMetadata(metadata);
        conf.setLanguage(language);
        return conf.build();
    }

    /**
     * Parses an AC-3 or E-AC-3 syncframe, returning information about it.
     *
     * @param bitArray The syncframe to parse.
     * @return The information parsed from the header.
     */
    public static SyncFrameInfo parseSyncframeInfo(BitReader bitArray) {
        String mimeType;
        int streamType = -1;
        int syncframeSize;
        int sampleRate;
        int acmod;
        int sampleCount;
        boolean lfeon;
        int channelCount;
        // Bits 40 to 44 are peeked to choose the format, then the position is restored so both
        // branches parse from the frame start.
        int startOffset = bitArray.getPosition();
        bitArray.skipBits(40);
        boolean isEac3 = bitArray.readBits(5) > 10;
        bitArray.setPosition(startOffset);
        if (isEac3) {
            bitArray.skipBits(16); // syncword
            // strmtyp 3 matches no case and leaves streamType at -1, which then skips every
            // streamType-specific field below.
            switch (bitArray.readBits(2)) {
                case 0:
                    streamType = 0;
                    break;
                case 1:
                    streamType = 1;
                    break;
                case 2:
                    streamType = 2;
                    break;
                default:
                    // Do nothing.
            }
            bitArray.skipBits(3); // substreamid
            // 11-bit word count minus one. For example, 2047 gives 4096 bytes.
            syncframeSize = (bitArray.readBits(11) + 1) * 2;
            int fscod = bitArray.readBits(2);
            int numberOfBlocks;
            // fscod 3 means a half sample rate. The next 2 bits then pick the rate, and the block
            // count is fixed at six.
            if (fscod == 3) {
                sampleRate = HALF_SAMPLE_RATES[bitArray.readBits(2)];
                numberOfBlocks = 6;
            } else {
                numberOfBlocks = BLOCKS_PER_FRAME[bitArray.readBits(2)];
                sampleRate = SAMPLE_RATES[fscod];
            }
            // For example, one block gives 256 samples and six blocks give 1536.
            sampleCount = numberOfBlocks * 256;
            acmod = bitArray.readBits(3);
            lfeon = bitArray.readBit();
            channelCount = CHANNEL_COUNTS[acmod] + (lfeon ? 1 : 0);
            bitArray.skipBits(10); // bsid (5), dialnorm (5)
            if (bitArray.readBit()) {
                bitArray.skipBits(8); // compr
            }
            // Only acmod 0 carries this second dialnorm/compr set. Every skip that follows must
            // mirror the bitstream order exactly, or all later fields misalign.
            if (acmod == 0) {
                bitArray.skipBits(5); // dialnorm2
                if (bitArray.readBit()) {
                    bitArray.skipBits(8); // compr2
                }
            }
            if (streamType == 1) {
                if (bitArray.readBit()) {
                    bitArray.skipBits(16); // chanmap
                }
            }
            if (bitArray.readBit()) { // mixmdate
                if (acmod > 2) {
                    bitArray.skipBits(2); // dmixmod
                }
                // True only for acmod 3, 5 and 7.
                if ((acmod & 0x1) != 0 && acmod > 2) {
                    bitArray.skipBits(6); // ltrtcmixlev, lorocmixlev
                }
                // True for acmod 4 to 7.
                if ((acmod & 0x4) != 0) {
                    bitArray.skipBits(6); // ltrtsurmixlev, lorosurmixlev
                }
                if (lfeon) {
                    if (bitArray.readBit()) { // lfemixlevcode
                        bitArray.skipBits(5); // lfemixlevcod
                    }
                }
                // These mix fields exist only in streamType 0 frames.
                if (streamType == 0) {
                    if (bitArray.readBit()) { // pgmscle
                        bitArray.skipBits(6); // pgmscl
                    }
                    if (acmod == 0 && bitArray.readBit()) { // pgmscle2
                        bitArray.skipBits(6); // pgmscl2
                    }
                    if (bitArray.readBit()) { // extpgmscle
                        bitArray.skipBits(6); // extpgmscl
                    }
                    int mixdef = bitArray.readBits(2);
                    if (mixdef == 0x1) {
                        bitArray.skipBits(5); // premixcmpsel, drcsrc, premixcmpscl
                    } else if (mixdef == 0x2) {
                        bitArray.skipBits(12); // mixdata
                    } else if (mixdef == 0x3) {
                        int mixdeflen = bitArray.readBits(5);
                        if (bitArray.readBit()) { // mixdata2e
                            bitArray.skipBits(5); // premixcmpsel, drcsrc, premixcmpscl
                            if (bitArray.readBit()) { // extpgmlscle
                                bitArray.skipBits(4); // extpgmlscl
                            }
                            if (bitArray.readBit()) { // extpgmcscle
                                bitArray.skipBits(4); // extpgmcscl
                            }
                            if (bitArray.readBit()) { // extpgmrscle
                                bitArray.skipBits(4); // extpgmrscl
                            }
                            if (bitArray.readBit()) { // extpgmlsscle
                                bitArray.skipBits(4); // extpgmlsscl
                            }
                            if (bitArray.readBit()) { // extpgmrsscle
                                bitArray.skipBits(4); // extpgmrsscl
                            }
                            if (bitArray.readBit()) { // extpgmlfescle
                                bitArray.skipBits(4); // extpgmlfescl
                            }
                            if (bitArray.readBit()) { // dmixscle
                                bitArray.skipBits(4); // dmixscl
                            }
                            if (bitArray.readBit()) { // addche
                                if (bitArray.readBit()) { // extpgmaux1scle
                                    bitArray.skipBits(4); // extpgmaux1scl
                                }
                                if (bitArray.readBit()) { // extpgmaux2scle
                                    bitArray.skipBits(4); // extpgmaux2scl
                                }
                            }
                        }
                        if (bitArray.readBit()) { // mixdata3e
                            bitArray.skipBits(5); // spchdat
                            if (bitArray.readBit()) { // addspchdate
                                bitArray.skipBits(7); // spchdat1, spchan1att
                                if (bitArray.readBit()) { // addspdat1e
                                    bitArray.skipBits(8); // spchdat2, spchan2att
                                }
                            }
                        }
                        bitArray.skipBits((mixdeflen + 2) * 8);
                        // bs_skip(mixdef)
                        bitArray.byteAlign();
                    }
                    // Only acmod 0 and 1 carry pan info, and the second set only for acmod 0.
                    if (acmod < 0x2) {
                        if (bitArray.readBit()) { // paninfoe
                            bitArray.skipBits(14); // paninfo
                        }
                        if (acmod == 0 && bitArray.readBit()) { // paninfo2e
                            bitArray.skipBits(14); // paninfo2
                        }
                    }
                    if (bitArray.readBit()) { // frmmixcfginfoe
                        // A single-block frame carries one entry with no per-block flag. Longer
                        // frames carry a flag before each block's entry.
                        if (numberOfBlocks == 1) {
                            bitArray.skipBits(5); // blkmixcfginfo[0]
                        } else {
                            for (int blockNumber = 0; blockNumber < numberOfBlocks; blockNumber++) {
                                if (bitArray.readBit()) { // blkmixcfginfoe
                                    bitArray.skipBits(5); // blkmixcfginfo[blockNumber]
                                }
                            }
                        }
                    }
                }
            }
            if (bitArray.readBit()) { // infomdate
                bitArray.skipBits(5); // bsmod, copyrightb, origbs
                if (acmod == 0x2) {
                    bitArray.skipBits(4); // dsurmod, dheadphonmod
                } else if (acmod >= 0x6) {
                    bitArray.skipBits(2); // dsurexmod
                }
                if (bitArray.readBit()) { // audprodie
                    bitArray.skipBits(8); // mixlevel, roomtyp
                }
                if (acmod == 0 && bitArray.readBit()) { // audprodie2e
                    bitArray.skipBits(8); // mixlevel2, roomtyp2
                }
                // sourcefscod is present only when the rate is not a half rate.
                if (fscod < 0x3) {
                    bitArray.skipBit(); // sourcefscod
                }
            }
            // convsync is present only in streamType 0 frames with fewer than six blocks.
            if ((streamType == 0) && (numberOfBlocks != 6)) {
                bitArray.skipBit(); // convsync
            }
            if (streamType == 2) {
                // blkid is true if numblks == 6 [and numblkscod == 0x03]
                if ((numberOfBlocks == 6) || bitArray.readBit()) { // blkid
                    bitArray.skipBits(6); // frmsizecod
                }
            }
            // The JOC type is chosen only when addbsie is set, addbsil is 1 and addbsi is 1. Every
            // other path keeps plain E-AC-3.
            if (!bitArray.readBit()) { // addbsie
                mimeType = "audio/eac3";
            } else {
                int addbsil = bitArray.readBits(6); // addbsil
                if (addbsil != 1) {
                    mimeType = "audio/eac3";
                } else {
                    int addbsi = bitArray.readBits(8); // addbsi
                    if (addbsi != 1) {
                        mimeType = "audio/eac3";
                    } else {
                        mimeType = "audio/eac3-joc";
                    }
                }
            }
        } else { // AC-3
            bitArray.skipBits(32); // syncword, crc1
            int fscod = bitArray.readBits(2);
            // For fscod 3, the result carries a null MIME type, a sample rate of -1 and a
            // syncframe size of -1, so callers must check them.
            mimeType = fscod == 3 ? null : "audio/ac3";
            int frmsizecod = bitArray.readBits(6);
            syncframeSize = getAc3Bitrate(fscod, frmsizecod);
            bitArray.skipBits(8); // bsid, bsmod
            acmod = bitArray.readBits(3);
            // cmixlev is present for acmod 3, 5 and 7 only.
            if ((acmod & 0x1) != 0 && acmod != 0x1) {
                bitArray.skipBits(2); // cmixlev
            }
            if ((acmod & 0x4) != 0) {
                bitArray.skipBits(2); // surmixlev
            }
            if (acmod == 0x2) {
                bitArray.skipBits(2); // dsurmod
            }
            sampleRate = fscod < 3 ? SAMPLE_RATES[fscod] : -1;
            lfeon = bitArray.readBit();
            channelCount = CHANNEL_COUNTS[acmod] + (lfeon ? 1 : 0);
            // AC-3 frames always hold six blocks of 256 samples.
            sampleCount = 1536;
        }
        // For AC-3, streamType stays -1.
        return new SyncFrameInfo(
            mimeType,
            streamType,
            channelCount,
            sampleRate,
            syncframeSize,
            sampleCount,
            null);
    }


    /**
     * Returns the AC-3 syncframe size in bytes, or -1 for out-of-range codes.
     */
    public static int getAc3Bitrate(int fscod, int frmsizecod) {
        // Consecutive frmsizecod pairs share one table entry, so the largest accepted code is 37.
        int bitrateIndex = frmsizecod / 2;
        // This rejects fscod 3, and any frmsizecod above 37.
        if (fscod < 0 || fscod >= SAMPLE_RATES.length
            || frmsizecod < 0
            || bitrateIndex >= BITRATES.length) {
            // Unsupported values.
            return -1;
        }
        int sampleRate = SAMPLE_RATES[fscod];
        if (sampleRate == 44100) {
            // For example, frmsizecod 1 gives (69 + 1) × 2 = 140 bytes.
            return (BITRATES_44100[bitrateIndex] + (frmsizecod & 1)) * 2;
        }
        int bitrate = BITRATES[bitrateIndex];
        // For example, frmsizecod 8 at 48 kHz gives 64 × 4 = 256 bytes, and at 32 kHz gives 64 × 6
        // = 384 bytes.
        return sampleRate == 32000 ? (bitrate * 6) : (bitrate * 4);
    }
}

/*
 * Video files of the content server stand-in (see ContentServer): no media file is shipped with the
 * data, so the videos articles.json names ("video": {"file": ...}) are generated here, in memory.
 * Part of the stand-in for the app's content server; not app code.
 *
 * - "<name>.mp4": an H.264 (Baseline) MP4 of plain dark frames, WIDTH x HEIGHT at FPS frames a
 *   second, as long as the article's "duration" (at least one second), moov before mdat.
 * - "<name>.m3u8": a live HLS media playlist (no end tag) of LIVE_WINDOW segments "<name>_<n>.ts",
 *   each SEGMENT_SECONDS of the same frames in MPEG-TS; one more segment every SEGMENT_SECONDS
 *   from the moment this class is loaded.
 *
 * The frames are coded by hand, so no encoder is needed: a key frame (every KEY_SECONDS) is an IDR
 * picture of I_PCM macroblocks (the raw samples), the frames between are P pictures whose
 * macroblocks are all skipped (a copy of the key frame). ExoPlayer's MP4, HLS and TS readers take
 * them (VideoPlaybackTest); no decoder has been run on them here.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MediaFiles {

    static final int WIDTH = 32;
    static final int HEIGHT = 18;
    static final int FPS = 5;
    static final int KEY_SECONDS = 2;
    static final int SEGMENT_SECONDS = 2;
    static final int LIVE_WINDOW = 3;

    private static final int MB_COLS = (WIDTH + 15) / 16;
    private static final int MB_ROWS = (HEIGHT + 15) / 16;
    /** MP4 media time scale: 90 kHz, the same clock as MPEG-TS time stamps. */
    private static final int TIMESCALE = 90000;
    private static final int FRAME_TICKS = TIMESCALE / FPS;

    /** Dark blue-grey in BT.601 video range: Y, Cb, Cr. */
    private static final int LUMA = 40;
    private static final int CB = 140;
    private static final int CR = 120;

    /** When the live streams began. */
    private static final long LIVE_START = System.currentTimeMillis();

    private MediaFiles() {
    }

    /** An MP4 file of the given length. */
    static byte[] mp4(int seconds) {
        int frames = Math.max(1, seconds) * FPS;
        List<byte[]> samples = new ArrayList<>();
        List<Integer> syncSamples = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            boolean key = i % (KEY_SECONDS * FPS) == 0;
            if (key) {
                syncSamples.add(i + 1);
            }
            // A sample is the frame's NAL units, each behind its 4-byte length.
            samples.add(lengthPrefixed(key ? idrSlice(i / (KEY_SECONDS * FPS)) : pSlice(i % (KEY_SECONDS * FPS))));
        }
        long duration = (long) frames * FRAME_TICKS;

        byte[] ftyp = new Box("ftyp").ascii("isom").i32(0x200).ascii("isom").ascii("iso2").ascii("avc1").ascii("mp41")
                .toBytes();
        // The one chunk starts after ftyp, moov and mdat's header; moov's size does not depend on
        // that offset, so it is built once to measure and once with the offset.
        int moovSize = moov(samples, syncSamples, duration, 0).length;
        byte[] moov = moov(samples, syncSamples, duration, ftyp.length + moovSize + 8);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        Box mdat = new Box("mdat");
        for (byte[] sample : samples) {
            mdat.bytes(sample);
        }
        out.writeBytes(mdat.toBytes());
        return out.toByteArray();
    }

    private static byte[] moov(List<byte[]> samples, List<Integer> syncSamples, long duration, int chunkOffset) {
        int frames = samples.size();
        Box stsz = new Box("stsz").full(0).i32(0).i32(frames);
        for (byte[] sample : samples) {
            stsz.i32(sample.length);
        }
        Box stbl = new Box("stbl")
                .add(stsd())
                .add(new Box("stts").full(0).i32(1).i32(frames).i32(FRAME_TICKS))
                .add(stss(syncSamples))
                .add(new Box("stsc").full(0).i32(1).i32(1).i32(frames).i32(1))
                .add(stsz)
                .add(new Box("stco").full(0).i32(1).i32(chunkOffset));
        return new Box("moov")
                .add(new Box("mvhd").full(0).i32(0).i32(0).i32(TIMESCALE).i32((int) duration)
                        .i32(0x00010000).i16(0x0100).zeros(10).matrix().zeros(24).i32(2))
                .add(new Box("trak")
                        .add(new Box("tkhd").full(3).i32(0).i32(0).i32(1).i32(0).i32((int) duration)
                                .zeros(8).i16(0).i16(0).i16(0).i16(0).matrix().i32(WIDTH << 16).i32(HEIGHT << 16))
                        .add(new Box("mdia")
                                .add(new Box("mdhd").full(0).i32(0).i32(0).i32(TIMESCALE).i32((int) duration)
                                        .i16(0x55C4).i16(0))
                                .add(new Box("hdlr").full(0).i32(0).ascii("vide").zeros(12).ascii("VideoHandler").zeros(1))
                                .add(new Box("minf")
                                        .add(new Box("vmhd").full(1).zeros(8))
                                        .add(new Box("dinf").add(new Box("dref").full(0).i32(1)
                                                .add(new Box("url ").full(1))))
                                        .add(stbl))))
                .toBytes();
    }

    /** The live playlist as it stands now: the newest LIVE_WINDOW segments. */
    static String livePlaylist(String name) {
        long first = (System.currentTimeMillis() - LIVE_START) / 1000 / SEGMENT_SECONDS;
        long newest = first + LIVE_WINDOW - 1;
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long n = first; n <= newest; n++) {
            sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(name).append('_').append(n).append(".ts\n");
        }
        return sb.toString();
    }

    /** Segment n of a live stream: SEGMENT_SECONDS of frames in MPEG-TS, time stamps running on. */
    static byte[] liveSegment(long n) {
        TsWriter ts = new TsWriter();
        int frames = SEGMENT_SECONDS * FPS;
        for (int i = 0; i < frames; i++) {
            boolean key = i % (KEY_SECONDS * FPS) == 0;
            long pts = (n * frames + i) * FRAME_TICKS + TIMESCALE;
            // Annex B: an access unit delimiter, then (on key frames) SPS and PPS, then the slice.
            ByteArrayOutputStream au = new ByteArrayOutputStream();
            writeAnnexB(au, new byte[]{0x09, (byte) 0xF0});
            if (key) {
                writeAnnexB(au, sps());
                writeAnnexB(au, pps());
                writeAnnexB(au, idrSlice((int) (n & 1)));
            } else {
                writeAnnexB(au, pSlice(i % (KEY_SECONDS * FPS)));
            }
            ts.writePes(au.toByteArray(), pts, key);
        }
        return ts.toBytes();
    }

    /** The MP4 of an article's video, the seconds taken from its "duration". */
    static byte[] mp4For(JSONObject video) {
        return mp4(video.getIntValue("duration"));
    }

    // ---- H.264 ----

    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 0x67);              // nal_ref_idc 3, type 7
        b.u(8, 66);                // profile_idc: Baseline
        b.u(8, 0xC0);              // constraint_set0/1
        b.u(8, 10);                // level_idc 1.0
        b.ue(0);                   // seq_parameter_set_id
        b.ue(0);                   // log2_max_frame_num_minus4
        b.ue(2);                   // pic_order_cnt_type: output in decoding order
        b.ue(1);                   // max_num_ref_frames
        b.u(1, 0);                 // gaps_in_frame_num_value_allowed_flag
        b.ue(MB_COLS - 1);         // pic_width_in_mbs_minus1
        b.ue(MB_ROWS - 1);         // pic_height_in_map_units_minus1
        b.u(1, 1);                 // frame_mbs_only_flag
        b.u(1, 1);                 // direct_8x8_inference_flag
        int cropBottom = (MB_ROWS * 16 - HEIGHT) / 2;
        int cropRight = (MB_COLS * 16 - WIDTH) / 2;
        boolean crop = cropBottom > 0 || cropRight > 0;
        b.u(1, crop ? 1 : 0);      // frame_cropping_flag
        if (crop) {
            b.ue(0);
            b.ue(cropRight);
            b.ue(0);
            b.ue(cropBottom);
        }
        b.u(1, 0);                 // vui_parameters_present_flag
        b.trailing();
        return b.nal();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.u(8, 0x68);              // nal_ref_idc 3, type 8
        b.ue(0);                   // pic_parameter_set_id
        b.ue(0);                   // seq_parameter_set_id
        b.u(1, 0);                 // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);                 // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);                   // num_slice_groups_minus1
        b.ue(0);                   // num_ref_idx_l0_default_active_minus1
        b.ue(0);                   // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);                 // weighted_pred_flag
        b.u(2, 0);                 // weighted_bipred_idc
        b.se(0);                   // pic_init_qp_minus26
        b.se(0);                   // pic_init_qs_minus26
        b.se(0);                   // chroma_qp_index_offset
        b.u(1, 1);                 // deblocking_filter_control_present_flag
        b.u(1, 0);                 // constrained_intra_pred_flag
        b.u(1, 0);                 // redundant_pic_cnt_present_flag
        b.trailing();
        return b.nal();
    }

    /** A key frame: every macroblock I_PCM with the plain colour. */
    private static byte[] idrSlice(int idrPicId) {
        Bits b = new Bits();
        b.u(8, 0x65);              // nal_ref_idc 3, type 5 (IDR)
        b.ue(0);                   // first_mb_in_slice
        b.ue(7);                   // slice_type: I (all slices)
        b.ue(0);                   // pic_parameter_set_id
        b.u(4, 0);                 // frame_num
        b.ue(idrPicId & 1);        // idr_pic_id differs between neighbouring IDR pictures
        b.u(1, 0);                 // no_output_of_prior_pics_flag
        b.u(1, 0);                 // long_term_reference_flag
        b.se(0);                   // slice_qp_delta
        b.ue(1);                   // disable_deblocking_filter_idc
        for (int mb = 0; mb < MB_COLS * MB_ROWS; mb++) {
            b.ue(25);              // mb_type I_PCM
            b.align();             // pcm_alignment_zero_bit
            for (int i = 0; i < 256; i++) {
                b.u(8, LUMA);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, CB);
            }
            for (int i = 0; i < 64; i++) {
                b.u(8, CR);
            }
        }
        b.trailing();
        return b.nal();
    }

    /** A frame after a key frame: every macroblock skipped. frameNum counts from the key frame. */
    private static byte[] pSlice(int frameNum) {
        Bits b = new Bits();
        b.u(8, 0x41);              // nal_ref_idc 2, type 1 (non-IDR)
        b.ue(0);                   // first_mb_in_slice
        b.ue(5);                   // slice_type: P (all slices)
        b.ue(0);                   // pic_parameter_set_id
        b.u(4, frameNum & 15);     // frame_num
        b.u(1, 0);                 // num_ref_idx_active_override_flag
        b.u(1, 0);                 // ref_pic_list_modification_flag_l0
        b.u(1, 0);                 // adaptive_ref_pic_marking_mode_flag
        b.se(0);                   // slice_qp_delta
        b.ue(1);                   // disable_deblocking_filter_idc
        b.ue(MB_COLS * MB_ROWS);   // mb_skip_run: the whole picture
        b.trailing();
        return b.nal();
    }

    private static byte[] lengthPrefixed(byte[] nal) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nal.length >>> 24);
        out.write(nal.length >>> 16);
        out.write(nal.length >>> 8);
        out.write(nal.length);
        out.writeBytes(nal);
        return out.toByteArray();
    }

    private static void writeAnnexB(ByteArrayOutputStream out, byte[] nal) {
        out.writeBytes(new byte[]{0, 0, 0, 1});
        out.writeBytes(nal);
    }

    private static Box stsd() {
        byte[] sps = sps();
        byte[] pps = pps();
        Box avcC = new Box("avcC").u8(1).u8(sps[1]).u8(sps[2]).u8(sps[3]).u8(0xFF)
                .u8(0xE1).i16(sps.length).bytes(sps)
                .u8(1).i16(pps.length).bytes(pps);
        Box avc1 = new Box("avc1").zeros(6).i16(1).zeros(16).i16(WIDTH).i16(HEIGHT)
                .i32(0x00480000).i32(0x00480000).i32(0).i16(1).zeros(32).i16(0x18).i16(0xFFFF)
                .add(avcC);
        return new Box("stsd").full(0).i32(1).add(avc1);
    }

    private static Box stss(List<Integer> syncSamples) {
        Box stss = new Box("stss").full(0).i32(syncSamples.size());
        for (int sample : syncSamples) {
            stss.i32(sample);
        }
        return stss;
    }

    /** An RBSP bit writer; nal() adds the emulation prevention bytes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int v = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(v);
            u(length - 1, 0);
            u(length, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        void trailing() {
            u(1, 1);
            align();
        }

        byte[] nal() {
            byte[] rbsp = out.toByteArray();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            int zeros = 0;
            for (int i = 0; i < rbsp.length; i++) {
                int value = rbsp[i] & 0xFF;
                // The header byte never takes part; two zero bytes before 0..3 get a 3 between.
                if (i > 0 && zeros >= 2 && value <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(value);
                zeros = value == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    /** An ISO BMFF box (atom): a type and a body of fields and child boxes. */
    private static final class Box {
        private final String type;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Box(String type) {
            this.type = type;
        }

        Box full(int flags) {
            return i32(flags & 0xFFFFFF);
        }

        Box u8(int value) {
            body.write(value);
            return this;
        }

        Box i16(int value) {
            body.write(value >>> 8);
            body.write(value);
            return this;
        }

        Box i32(int value) {
            i16(value >>> 16);
            return i16(value & 0xFFFF);
        }

        Box zeros(int n) {
            body.writeBytes(new byte[n]);
            return this;
        }

        Box ascii(String text) {
            body.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        Box bytes(byte[] bytes) {
            body.writeBytes(bytes);
            return this;
        }

        /** The unity transformation matrix of mvhd and tkhd. */
        Box matrix() {
            return i32(0x00010000).i32(0).i32(0).i32(0).i32(0x00010000).i32(0).i32(0).i32(0).i32(0x40000000);
        }

        Box add(Box child) {
            body.writeBytes(child.toBytes());
            return this;
        }

        byte[] toBytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int size = body.size() + 8;
            out.write(size >>> 24);
            out.write(size >>> 16);
            out.write(size >>> 8);
            out.write(size);
            out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(body.toByteArray());
            return out.toByteArray();
        }
    }

    /** MPEG-TS: PAT, PMT (one H.264 stream) and the PES packets of the frames, 188 bytes a packet. */
    private static final class TsWriter {
        private static final int PMT_PID = 0x1000;
        private static final int VIDEO_PID = 0x100;

        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int patCounter;
        private int pmtCounter;
        private int videoCounter;

        TsWriter() {
            // program 1 -> PMT
            section(0, patCounter++, new byte[]{0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                    0x00, 0x01, (byte) (0xE0 | (PMT_PID >>> 8)), (byte) PMT_PID});
            // stream type 0x1B (H.264) on VIDEO_PID, which also carries the PCR
            section(PMT_PID, pmtCounter++, new byte[]{0x02, (byte) 0xB0, 0x12, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                    (byte) (0xE0 | (VIDEO_PID >>> 8)), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                    0x1B, (byte) (0xE0 | (VIDEO_PID >>> 8)), (byte) VIDEO_PID, (byte) 0xF0, 0x00});
        }

        private void section(int pid, int counter, byte[] sectionWithoutCrc) {
            byte[] packet = new byte[188];
            Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = (byte) (0x40 | (pid >>> 8));
            packet[2] = (byte) pid;
            packet[3] = (byte) (0x10 | (counter & 15));
            packet[4] = 0; // pointer_field
            System.arraycopy(sectionWithoutCrc, 0, packet, 5, sectionWithoutCrc.length);
            int crc = crc32Mpeg(sectionWithoutCrc);
            int at = 5 + sectionWithoutCrc.length;
            packet[at] = (byte) (crc >>> 24);
            packet[at + 1] = (byte) (crc >>> 16);
            packet[at + 2] = (byte) (crc >>> 8);
            packet[at + 3] = (byte) crc;
            out.writeBytes(packet);
        }

        void writePes(byte[] accessUnit, long pts, boolean key) {
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.writeBytes(new byte[]{0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5});
            pes.write((int) (0x21 | ((pts >>> 29) & 0x0E)));
            pes.write((int) (pts >>> 22));
            pes.write((int) (0x01 | ((pts >>> 14) & 0xFE)));
            pes.write((int) (pts >>> 7));
            pes.write((int) (0x01 | ((pts << 1) & 0xFE)));
            pes.writeBytes(accessUnit);
            byte[] data = pes.toByteArray();

            int offset = 0;
            boolean first = true;
            while (offset < data.length) {
                byte[] packet = new byte[188];
                packet[0] = 0x47;
                packet[1] = (byte) ((first ? 0x40 : 0) | (VIDEO_PID >>> 8));
                packet[2] = (byte) VIDEO_PID;
                // The first packet of a frame carries the PCR (and the key frame mark) in an
                // adaptation field; the last is padded with stuffing in one.
                byte[] adaptation = null;
                if (first) {
                    long pcr = pts - 9000;
                    adaptation = new byte[]{(byte) (0x10 | (key ? 0x40 : 0)),
                            (byte) (pcr >>> 25), (byte) (pcr >>> 17), (byte) (pcr >>> 9), (byte) (pcr >>> 1),
                            (byte) (((pcr & 1) << 7) | 0x7E), 0};
                }
                int header = 4 + (adaptation != null ? 1 + adaptation.length : 0);
                int payload = Math.min(188 - header, data.length - offset);
                int stuffing = 188 - header - payload;
                if (stuffing > 0) {
                    byte[] grown;
                    if (adaptation == null) {
                        // An adaptation field of length 0 takes one byte, of 1 or more two bytes.
                        grown = new byte[Math.max(0, stuffing - 1)];
                        if (grown.length > 0) {
                            grown[0] = 0;
                            Arrays.fill(grown, 1, grown.length, (byte) 0xFF);
                        }
                    } else {
                        grown = Arrays.copyOf(adaptation, adaptation.length + stuffing);
                        Arrays.fill(grown, adaptation.length, grown.length, (byte) 0xFF);
                    }
                    adaptation = grown;
                    header = 4 + 1 + adaptation.length;
                }
                packet[3] = (byte) ((adaptation != null ? 0x30 : 0x10) | (videoCounter++ & 15));
                int at = 4;
                if (adaptation != null) {
                    packet[at++] = (byte) adaptation.length;
                    System.arraycopy(adaptation, 0, packet, at, adaptation.length);
                    at += adaptation.length;
                }
                System.arraycopy(data, offset, packet, at, payload);
                offset += payload;
                first = false;
                out.writeBytes(packet);
            }
        }

        byte[] toBytes() {
            return out.toByteArray();
        }

        private static int crc32Mpeg(byte[] data) {
            int crc = 0xFFFFFFFF;
            for (byte value : data) {
                crc ^= (value & 0xFF) << 24;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
                }
            }
            return crc;
        }
    }
}

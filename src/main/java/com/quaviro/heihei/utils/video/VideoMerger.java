/*
 * merge checks the list, empties the output file and reads the track formats from the first
 * segment. It then opens one muxer and copies each segment in turn through copyTrack, video before
 * audio, carrying a running time offset from one segment to the next. One heap buffer and one
 * BufferInfo are shared by every copy, sized for the largest sample the formats announce. A
 * runtime failure during muxing is rethrown as IOException once the muxer has been stopped and
 * released.
 */
package com.quaviro.heihei.utils.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.quaviro.heihei.utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Joins recorded MP4 segments one after another into one MP4 without re-encoding: the samples of
 * each segment's video and audio track are copied through MediaExtractor into a MediaMuxer, with
 * their times moved past the segments before. The segments must share their formats (they come
 * from one recorder set-up); the first segment's formats and rotation are used.
 */
public class VideoMerger {

    /**
     * Smallest buffer for one sample; a larger KEY_MAX_INPUT_SIZE in either first-segment format
     * raises it.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2 * 1024 * 1024;

    /**
     * Frame gap put between two segments, in microseconds (one frame at 30 fps).
     */
    private static final long SEGMENT_GAP_US = 33333;

    /**
     * Writes the segments in videoPaths, in order, into outputPath (replaced when it exists).
     */
    public static void merge(Context context, String outputPath, String[] videoPaths) throws IOException {
        // A null or empty list is refused before the output file is touched.
        if (videoPaths == null || videoPaths.length == 0) {
            throw new IOException("no video to merge");
        }
        File output = new File(outputPath);
        // The output's folders are made and the file emptied before the muxer opens it; failing
        // here leaves no muxer to release.
        FileHelper.prepareFile(output);

        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;
        // Only the first segment is read for formats; the later segments' own formats are never
        // compared with these.
        MediaExtractor first = new MediaExtractor();
        try {
            first.setDataSource(videoPaths[0]);
            for (int i = 0; i < first.getTrackCount(); i++) {
                MediaFormat format = first.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                // Only the first video and the first audio track are taken; further tracks of
                // either kind are left out.
                if (videoFormat == null && mime.startsWith("video/")) {
                    videoFormat = format;
                } else if (audioFormat == null && mime.startsWith("audio/")) {
                    audioFormat = format;
                }
            }
        } finally {
            // Released in finally so a failing setDataSource does not keep the extractor.
            first.release();
        }
        // A first segment with only audio or only video is still merged; only one with neither is
        // refused.
        if (videoFormat == null && audioFormat == null) {
            throw new IOException("no track in " + videoPaths[0]);
        }

        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        boolean started = false;
        try {
            // -1 marks a kind missing from the first segment, and copyTrack then skips that kind
            // in every segment.
            int muxVideo = videoFormat != null ? muxer.addTrack(videoFormat) : -1;
            int muxAudio = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
            // The orientation hint has to be given before start, so it comes from the first
            // segment's metadata here.
            muxer.setOrientationHint(readRotation(videoPaths[0]));
            muxer.start();
            // started lets the finally call stop only on a muxer that did start.
            started = true;

            int bufferSize = Math.max(DEFAULT_BUFFER_SIZE,
                    Math.max(maxInputSize(videoFormat), maxInputSize(audioFormat)));
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Where the current segment begins on the joined timeline, in microseconds.
            long offsetUs = 0;
            for (String path : videoPaths) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    long lastVideo = copyTrack(extractor, "video/", muxer, muxVideo, offsetUs, buffer, info);
                    long lastAudio = copyTrack(extractor, "audio/", muxer, muxAudio, offsetUs, buffer, info);
                    long last = Math.max(lastVideo, lastAudio);
                    // Example: a segment whose last sample lands at 2,000,000 us moves the next
                    // start to 2,033,333 us. A segment that wrote nothing returns -1, which is
                    // below offsetUs, so the offset stays.
                    if (last >= offsetUs) {
                        offsetUs = last + SEGMENT_GAP_US;
                    }
                } finally {
                    extractor.release();
                }
            }
            Logger.getInstance().log("VideoMerger: " + videoPaths.length + " segments into " + outputPath);
        } catch (RuntimeException e) {
            throw new IOException("merge failed: " + e.getMessage(), e);
        } finally {
            try {
                if (started) {
                    // stop completes the MP4 file; a failure here is only logged, so it cannot
                    // replace an exception already leaving the try.
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Logger.getInstance().error("VideoMerger stop: " + e);
            }
            muxer.release();
        }
    }

    /**
     * Copies the first track of the given kind into the muxer track with its times moved by
     * offsetUs. Returns the time of its last sample written, or -1 when nothing was written.
     */
    private static long copyTrack(MediaExtractor extractor, String mimePrefix, MediaMuxer muxer, int muxTrack,
                                  long offsetUs, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // With no muxer track of this kind, the segment's samples of it are not copied.
        if (muxTrack < 0) {
            return -1;
        }
        // The first track whose mime starts with the prefix, the same pick merge made for the
        // formats.
        int track = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                track = i;
                break;
            }
        }
        if (track < 0) {
            return -1;
        }
        // Only this track is selected, so readSampleData returns its samples alone; unselecting it
        // at the end lets the other kind be read next from the same extractor.
        extractor.selectTrack(track);
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long last = -1;
        while (true) {
            buffer.clear();
            // A negative size means the track has no more samples.
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            // Example: a sample at 40,000 us in a segment starting at 2,033,333 us is written at
            // 2,073,333 us.
            long time = extractor.getSampleTime() + offsetUs;
            // Example: with last at 100,000, a sample that also maps to 100,000 is written at
            // 100,001.
            if (time <= last) {
                // the muxer needs rising times within a track
                time = last + 1;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = time;
            // Only the sync flag is carried over; the extractor's other flags are not.
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
            muxer.writeSampleData(muxTrack, buffer, info);
            last = time;
            extractor.advance();
        }
        extractor.unselectTrack(track);
        return last;
    }

    /**
     * 0 for a missing format or one without a max input size, so the default size wins.
     */
    private static int maxInputSize(MediaFormat format) {
        if (format != null && format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            return format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        return 0;
    }

    /**
     * Rotation of the given file; a missing value, a read or parse failure, or any value other
     * than 90, 180 or 270 gives 0.
     */
    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = rotation == null ? 0 : Integer.parseInt(rotation.trim());
            return degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held any more
            }
        }
    }
}

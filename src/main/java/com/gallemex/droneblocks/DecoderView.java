/*
 * Decodes an H.264 stream of NAL units onto this TextureView's surface with a MediaCodec decoder.
 * decode is called once per unit: it builds and starts the codec through Init when none is
 * configured, swaps in a new SPS and restarts when one of a different length arrives, and feeds
 * other units only after an IDR frame has been seen since the last Init. Each fed call first
 * drains any ready output frames to the surface, then queues the new unit. stop releases the codec
 * and clears bConfigured, so the next decode call rebuilds it.
 */
package com.gallemex.droneblocks;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.gallemex.droneblocks.utils.StaticConstant;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class DecoderView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaCodec codec;
    /**
     * True only between a successful Init and the next stop; decode checks it to decide whether to
     * rebuild the codec.
     */
    private boolean bConfigured;
    /**
     * Holds back every non-key unit until an IDR frame arrives, since a decoder started mid-stream
     * has nothing to predict those frames from.
     */
    private boolean bWaitForKeyframe;
    /**
     * Passed to the codec as csd-0 and csd-1 at each Init; sps can be replaced from the stream,
     * while pps is not reassigned anywhere in this class.
     */
    private byte[] sps = new byte[]{0, 0, 0, 1, 103, 77, 64, 40, -107, 4, 60, 5, -71};
    private byte[] pps = new byte[]{0, 0, 0, 1, 104, -18, 56, -128};

    public DecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bWaitForKeyframe = true;
    }

    public DecoderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bWaitForKeyframe = true;
    }

    private void Init() {
        // Width and height are 145 by 193 dp converted to pixels for this context's density, and
        // the frame rate is set to 3.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, StaticConstant.dpToPx(this.getContext(), 145), StaticConstant.dpToPx(this.getContext(), 193));
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 3);

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            SurfaceTexture surface = getSurfaceTexture();
            // Without a surface texture nothing is configured, bConfigured stays false and the
            // next decode call tries again with a new codec.
            if (surface != null) {
                // Output goes straight to a Surface wrapping this view's texture, so decoded
                // frames are never read by hand.
                codec.configure(mediaFormat, new Surface(surface), null, 0);
                codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                codec.start();
                this.codec = codec;
                // A freshly started decoder must see a key frame first, so the wait is re-armed on
                // every successful start.
                this.bWaitForKeyframe = true;
                this.bConfigured = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        // A codec that was not configured and kept is released, so retries use up no decoders.
        if (codec != null && codec != this.codec) {
            codec.release();
        }
    }

    /**
     * data must hold at least five bytes, a four-byte start code then the NAL header; the type is
     * the header's low five bits, e.g. header byte 0x65 gives 0x65 & 31 = 5, an IDR frame.
     */
    public void decode(byte[] data) {
        if (!this.bConfigured) {
            this.Init();
        }

        // NAL unit type: 7 = SPS, 8 = PPS, 5 = IDR (key) frame
        int nalType = data[4] & 31;
        // An SPS of the same length as the stored one is ignored; a different length stops the
        // codec, keeps a copy and restarts so the new bytes become csd-0.
        if (nalType == 7) {
            if (data.length != this.sps.length) {
                this.stop();
                this.sps = data.clone();
                this.Init();
            }

        } else if (nalType != 8) {
            // PPS units never reach this branch; every other unit is fed only while a codec is
            // configured.
            if (this.bConfigured) {
                if (nalType == 5) {
                    this.bWaitForKeyframe = false;
                }

                if (!this.bWaitForKeyframe) {
                    if (this.bConfigured) {
                        try {
                            ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
                            ByteBuffer[] outputBuffers = this.codec.getOutputBuffers();
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            // Blocks the calling thread for 10 ms on every fed unit before output
                            // is polled.
                            Thread.sleep(10L);
                            int outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0L);
                            ByteBuffer buffer;
                            if (outputBufferIndex >= 0) {
                                // Every ready frame is released with render set to true, which
                                // draws it to the surface; with a 0 timeout the loop ends as soon
                                // as none is ready.
                                while (outputBufferIndex >= 0) {
                                    this.codec.releaseOutputBuffer(outputBufferIndex, true);
                                    this.codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                                    outputBufferIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0L);
                                }
                            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                outputBuffers = this.codec.getOutputBuffers();
                            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                this.codec.getOutputFormat();
                            }

                            // With a 0 timeout, when no input buffer is free the unit is not
                            // queued and is lost.
                            int inputBufferIndex = this.codec.dequeueInputBuffer(0L);
                            if (inputBufferIndex >= 0) {
                                buffer = inputBuffers[inputBufferIndex];
                                ((Buffer) buffer).clear();
                                buffer.put(data);
                                // Every unit gets presentation time 0; the unit is copied whole,
                                // so one larger than the input buffer makes put throw, which lands
                                // in the catch below.
                                this.codec.queueInputBuffer(inputBufferIndex, 0, data.length, 0L, 0);
                            }
                        } catch (Exception e) {
                            // Any codec error drops the decoder; the next decode call rebuilds it
                            // and waits again for a key frame.
                            this.stop();
                        }

                    }
                }
            }
        }
    }

    /**
     * bConfigured is cleared first and codec nulled last even when flush or release throws, so a
     * later decode always runs a new Init.
     */
    public void stop() {
        this.bConfigured = false;
        if (this.codec != null) {
            try {
                this.codec.flush();
                this.codec.release();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        codec = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false leaves releasing the SurfaceTexture to the caller rather than to the
     * TextureView.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

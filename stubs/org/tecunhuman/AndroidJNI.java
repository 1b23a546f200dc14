// Stand-in for org.tecunhuman's AndroidJNI bindings of the SoundTouch library, which no package
// registry serves: soundStretch.process changes the pitch of a 16-bit PCM mono WAV file in plain
// Java, by resampling its samples by rate x 2^(pitch / 12). Where the real library keeps the tempo,
// this shortens the clip by the same factor.
package org.tecunhuman;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AndroidJNI {

    public static final AndroidJNI soundStretch = new AndroidJNI();

    /**
     * The tempo argument is ignored, while SoundTouch changes the tempo by it independently of the
     * pitch.
     */
    public void process(String inWav, String outWav, float tempo, float pitch, float rate) {
        try {
            RandomAccessFile in = new RandomAccessFile(inWav, "r");
            byte[] wav = new byte[(int) in.length()];
            in.readFully(wav);
            in.close();
            ByteBuffer bytes = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            int sampleRate = bytes.getInt(24);
            bytes.position(44);
            ShortBuffer samples = bytes.asShortBuffer();

            double factor = rate * Math.pow(2, pitch / 12.0);
            int length = (int) ((samples.limit() - 1) / factor);
            ByteBuffer changed = ByteBuffer.allocate(Math.max(length, 0) * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < length; i++) {
                double at = i * factor;
                int before = (int) at;
                double weight = at - before;
                changed.putShort((short) Math.round(samples.get(before) * (1 - weight)
                        + samples.get(before + 1) * weight));
            }

            RandomAccessFile out = new RandomAccessFile(outWav, "rw");
            out.setLength(0);
            ExtAudioRecorder.writeHeader(out, sampleRate, changed.capacity());
            out.write(changed.array());
            out.close();
        } catch (IOException e) {
            Log.e("AndroidJNI", "Cannot change " + inWav, e);
        }
    }
}

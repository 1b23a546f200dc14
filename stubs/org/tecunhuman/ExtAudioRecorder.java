// Stand-in for org.tecunhuman's ExtAudioRecorder, which no package registry serves: it records the
// microphone through android.media.AudioRecord as 16-bit PCM mono at 44100 Hz into a WAV file,
// the uncompressed mode the app asks for.
package org.tecunhuman;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ExtAudioRecorder {

    /**
     * Always 44100 Hz here; ExtAudioRecorder's getInstanse tries 44100, 22050, 11025 and 8000 Hz
     * in turn until AudioRecord initializes.
     */
    static final int SAMPLE_RATE = 44100;
    private static final String TAG = "ExtAudioRecorder";

    private String outputFile;
    private RandomAccessFile file;
    private AudioRecord audioRecord;
    private Thread reader;
    private volatile boolean recording;
    private int dataLength;

    /**
     * compressed is ignored and the output is always WAV, while ExtAudioRecorder records through
     * MediaRecorder when it is true.
     */
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        return new ExtAudioRecorder();
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void prepare() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            file = new RandomAccessFile(outputFile, "rw");
            file.setLength(0);
            writeHeader(file, SAMPLE_RATE, 0);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + outputFile, e);
        }
    }

    public void start() {
        recording = true;
        audioRecord.startRecording();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[2048];
                while (recording) {
                    int read = audioRecord.read(samples, 0, samples.length);
                    if (read <= 0) {
                        continue;
                    }
                    ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(samples, 0, read);
                    try {
                        file.write(bytes.array());
                        dataLength += read * 2;
                    } catch (IOException e) {
                        Log.e(TAG, "Cannot write " + outputFile, e);
                        recording = false;
                    }
                }
            }
        });
        reader.start();
    }

    public void stop() {
        recording = false;
        try {
            reader.join();
            audioRecord.stop();
            writeHeader(file, SAMPLE_RATE, dataLength);
        } catch (InterruptedException | IOException e) {
            Log.e(TAG, "Cannot finish " + outputFile, e);
        }
    }

    public void release() {
        audioRecord.release();
        try {
            file.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot close " + outputFile, e);
        }
    }

    /**
     * Writes the 44-byte header of a 16-bit PCM mono WAV file at the start of the file, leaving
     * the file pointer at its end.
     */
    static void writeHeader(RandomAccessFile file, int sampleRate, int dataLength) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
                .putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLength);
        file.seek(0);
        file.write(header.array());
    }
}

package pl.weldevo.simpleguitartuner

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import audio.AudioBuffer
import audio.AudioProcessor

/**
 * Reads the microphone, frame by frame, into [processor] until [finish] is called.
 */
class MicrophoneLoop(private val processor: AudioProcessor) : Thread("microphone") {

    @Volatile
    private var running = true

    override fun run() {
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING,
            maxOf(minSize, FRAME_SIZE * 2)
        )
        val samples = ShortArray(FRAME_SIZE)
        record.startRecording()
        try {
            while (running && readFrame(record, samples)) {
                processor.process(AudioBuffer(FloatArray(FRAME_SIZE) { samples[it] / 32768f }))
            }
        } finally {
            record.stop()
            record.release()
            processor.processingFinished()
        }
    }

    /**
     * @return false when the microphone gives no more samples
     */
    private fun readFrame(record: AudioRecord, samples: ShortArray): Boolean {
        var read = 0
        while (read < FRAME_SIZE) {
            val count = record.read(samples, read, FRAME_SIZE - read)
            if (count <= 0) return false
            read += count
        }
        return true
    }

    /**
     * Stops the loop and waits until the processor is told that it has finished.
     */
    fun finish() {
        running = false
        join()
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val FRAME_SIZE = 2048
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}

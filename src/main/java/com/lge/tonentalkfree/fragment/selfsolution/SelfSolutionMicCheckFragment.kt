/*
 * Runs a guided microphone test: it records about nine seconds of 16 kHz mono 16-bit audio, saves
 * it as a WAV file in app storage, plays it back and asks the user whether they heard their voice.
 * The step field and setStepView move the screen through READY, RECORDING, PLAY_READY, CHECK_READY
 * and COMPLETE, and the button listeners set there call the method for the next step. Capture runs
 * on an IO coroutine that fills wavBuffer, while a one-second Rx countdown on the main thread
 * decides when stopRecord ends it. The recording flag, wavBuffer and byteCount are shared by those
 * two threads, and initAudio must run first because it creates audioManager and mediaPlayer.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.lge.tonentalkfree.databinding.FragmentMicCheckBinding
import com.lge.tonentalkfree.fragment.BaseFragment
import com.lge.tonentalkfree.fragment.selfsolution.miccheck.MicCheckStep
import com.lge.tonentalkplus.tonentalkfree.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 *  마이크 체크 Fragment
 *  Workflow : 녹음준비 -> 녹음(음성대기) -> 음성재생가능 -> 재생 -> 결과확인
 */
class SelfSolutionMicCheckFragment : BaseFragment() {

    companion object {

    }

    lateinit var layoutBinding: FragmentMicCheckBinding

    /**
     * Current workflow stage. The retry handler draws READY without assigning it, so it stays
     * COMPLETE until startRecord sets RECORDING.
     */
    private  var step : MicCheckStep = MicCheckStep.READY // 현재 단계

    /**
     * The main thread sets this false in stopRecord to end the capture loop on the IO coroutine,
     * and the coroutine clears it itself on a start or read error.
     */
    private var recording = false

    // 채널수
    private var channelCount: Short = 1

    // 비트수
    private var bitsPerSample: Short = 16

    // 프레임수
    private var frameCount: Int = 0

    // 바이트수
    private var byteCount: Int = 0

    // 오디오 매니저
    private lateinit var audioManager : AudioManager

    /**
     * Holds one read from audioRecord; startRecord sizes it to frameCount shorts, which is a
     * quarter of the minimum buffer size in bytes.
     */
    private lateinit var buffer: ShortArray

    private lateinit var audioRecord: AudioRecord
    /**
     * Holds 1024*1024*2 = 2,097,152 bytes. At 32,000 bytes per second of 16 kHz mono 16-bit audio
     * that is about 65 seconds, while one nine-second take is about 288,000 bytes. byteCount marks
     * the end of the valid data.
     */
    private val wavBuffer = ByteArray(1024* 1024* 2)// 음성 녹음 wav 임시 버퍼

    // 녹음 파일 저장 경로
    private lateinit var recordFilePath: String

    /**
     * The current countdown subscription, also kept in stopDisposables so cancelCountdown or a
     * later startRecord can take it out again.
     */
    private var countdownDisposable : Disposable? = null
    // 재생기
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * Only one of these two is set, chosen by the API level check in initAudio; onDestroyView
     * abandons focus through the same one.
     */
    private var focusRequest: AudioFocusRequest? = null
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Starts as true and only markPassed and markFailed change it; the COMPLETE view takes its
     * colour, text, icon and buttons from it.
     */
    private var passed : Boolean = true  // 최종 체크 결과

    /**
     * Seconds shown during recording. The subscriber stops recording once this drops below zero,
     * so starting from 8 the take ends on the ninth tick.
     */
    private var countdown : Int = 8

    /**
     * Called from the Yes button in CHECK_READY; it stops playback and shows the passed result.
     */
    private fun markPassed() {
        passed = true
        mediaPlayer.stop()
        step = MicCheckStep.COMPLETE
        setStepView(step)
    }

    /**
     * Called from the No button in CHECK_READY; it works like markPassed but records a failure, so
     * COMPLETE offers retry and quit.
     */
    private fun markFailed() {
        passed = false
        mediaPlayer.stop()
        step = MicCheckStep.COMPLETE
        setStepView(step)
    }

    /**
     * Creates audioManager, the WAV path and mediaPlayer and requests media audio focus;
     * onCreateView calls it before the first setStepView.
     */
    private fun initAudio() {
        audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        recordFilePath = context!!.filesDir!!.path+"/check_mic.wav"

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Declared before the listener so the lambda can read it later; it is assigned when
            // the request is built, before focus is requested.
            var audioFocusRequest: AudioFocusRequest? = null

            val afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
                Timber.d("audio focus changed : ${focusChange}")
                if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Only a permanent loss gives up the request; transient losses are just
                    // logged.
                    audioManager.abandonAudioFocusRequest(audioFocusRequest!!)
                }
            }

            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(afChangeListener)
                .setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                )
                .setAcceptsDelayedFocusGain(true)
                .build()

            audioManager.requestAudioFocus(audioFocusRequest)
            focusRequest = audioFocusRequest
        }
        else {
            focusListener = object : AudioManager.OnAudioFocusChangeListener {
                override fun onAudioFocusChange(focusChange: Int) {
                    Timber.d("audio focus changed : ${focusChange}")
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                        audioManager.abandonAudioFocus(this)
                }
            }
            // The anonymous listener passes itself to abandonAudioFocus on permanent loss.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        mediaPlayer = MediaPlayer()

        // This is where prepareAsync in preparePlayback ends, so playback starts as soon as the
        // file is prepared.
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }

        // Stops the mic animation that CHECK_READY started once the recording has played to its
        // end.
        mediaPlayer.setOnCompletionListener {
            stopMicAnimation()
        }
    }

    /**
     * Reached from the Play button in PLAY_READY. reset clears any source that stopRecord set, so
     * setDataSource is legal again, and the Yes/No screen shows at once while preparation goes on
     * in the background.
     */
    private fun preparePlayback() {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(recordFilePath)
        mediaPlayer.prepareAsync()

        step = MicCheckStep.CHECK_READY
        setStepView(step)
    }


    /**
     * 녹음 시작 Workflow
     * 1. 녹음준비 -> 녹음을 시작합니다. 녹음음성 대기
     * 2. 녹음 완료상태를 재생할 수 있도록 준비한다.
     *
     */
    @SuppressLint("MissingPermission")
    private fun startRecord() {

        // From API 31 the first Bluetooth SCO communication device becomes the route, and without
        // one the default route is kept. Older versions switch to communication mode and start
        // SCO, and stopRecord undoes both.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val device = audioManager.availableCommunicationDevices.find {
                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            }

            if(device != null) {
                audioManager.setCommunicationDevice(device)
            }
        }
        else {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.startBluetoothSco()
        }
        // Capture runs off the main thread; the code after this block runs at once and starts the
        // countdown while the coroutine is still starting.
        CoroutineScope(Dispatchers.IO).launch {
            // A negative value is an AudioRecord error code, handled by the else branch, which
            // only logs.
            var shortSize: Int = AudioRecord.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )

            // The divisor is (16*2*1)/8 = 4, so a minimum size of 1280 bytes gives a frameCount of
            // 320.
            frameCount = shortSize / ((bitsPerSample * 2 * channelCount) / 8)
            if (shortSize >= 0) {
                // The record buffer is twice the minimum size, for example 2560 bytes for a
                // 1280-byte minimum.
                audioRecord = AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    shortSize * 2
                )

                // Evaluated left to right: 320*16 = 5120, /8 = 640, *1 = 640, /2 = 320 shorts,
                // which is 640 bytes per read.
                buffer = ShortArray(frameCount * bitsPerSample / 8 * channelCount / 2)

                recording = true

                // If the recorder cannot start, the flag is cleared and the coroutine ends without
                // touching wavBuffer. The countdown still runs, and stopRecord later writes a WAV
                // with whatever byteCount holds.
                try {
                    audioRecord.startRecording()
                }
                catch (e: IllegalStateException) {
                    recording = false
                    Timber.e("record error")
                    Timber.e(e)
                    return@launch
                }

                Timber.d("record started")

                while (recording) {
                    // A negative result is an error code and ends the loop; any other result
                    // converts the whole buffer and appends it.
                    val readShortSize = audioRecord.read(buffer, 0, buffer.size)

                    if (readShortSize >= 0) {
                        var byteBuffer = shortsToBytes(buffer)
                        // Each pass adds buffer.size*2 bytes at offset byteCount; a nine-second
                        // take stays well below wavBuffer's capacity.
                        System.arraycopy(byteBuffer, 0, wavBuffer, byteCount, buffer.size * 2)
                        byteCount += (buffer.size * 2)
                    } else {
                        Timber.e("record error")
                        recording = false
                        break
                    }
                }
                // Reached once recording is cleared. Each startRecord builds a new AudioRecord, so
                // this one is released before the next is created.
                audioRecord.stop()
                Timber.d("record stop")
                audioRecord.release()
                recording = false
            } else {
                Timber.e("buffer size error")
            }
        }
        // These steps run on the main thread right away, whether or not capture has begun.
        step = MicCheckStep.RECORDING
        setStepView(step)
        showCountdown(countdown)

        // A countdown from an earlier attempt that is still active is taken out of stopDisposables
        // before the new one replaces the reference.
        if(countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            stopDisposables.remove(countdownDisposable!!)
        }

        countdownDisposable = Observable
            .interval(1,TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() {
                // Ticks arrive every second on the main thread. 8 is shown first, then 7 down to
                // 0, and the tick that makes it -1 stops recording and shows PLAY_READY.
                countdown--
                if(countdown<0) {
                    stopRecord()

                    // setStepView(PLAY_READY) also calls cancelCountdown, so this subscription
                    // leaves stopDisposables on the same tick.
                    step = MicCheckStep.PLAY_READY
                    setStepView(step)

                }
                else {
                    showCountdown(countdown)
                }
            }

        stopDisposables.add(countdownDisposable!!)
    }

    // 재생중 모션 중지
    private fun stopMicAnimation() {
        // The cast expects the play-motion image to hold an AnimationDrawable; start and stop both
        // act on that same drawable.
        var frameAnimation :  AnimationDrawable = layoutBinding.imageViewPlayMotion.drawable as AnimationDrawable
        frameAnimation.stop()
    }

    // 재생중 모션 표시
    private fun startMicAnimation() {

        var frameAnimation :  AnimationDrawable = layoutBinding.imageViewPlayMotion.drawable as AnimationDrawable
        frameAnimation.start()
    }


    /**
     * 녹음종료시 Workflow
     */
    private fun stopRecord() {
        Timber.d("record stop")
        // The capture loop ends after its current read. The countdown and onDestroyView both call
        // this method.
        recording = false

        // Undoes the routing that startRecord set up in the same API branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            audioManager.clearCommunicationDevice()
        else {
            try {
                audioManager.stopBluetoothSco()
            } catch (e: Exception) {
                Timber.e(e)
            }
            audioManager.mode = AudioManager.MODE_NORMAL
        }

        // The WAV is written on an IO coroutine while the main thread goes on. It reads wavBuffer
        // up to byteCount, so the file holds whatever the loop had appended by then.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var file = File(recordFilePath)
                if(file.exists()) file.delete()
                // RandomAccessFile.writeInt is big-endian, so each 32-bit field goes through
                // Integer.reverseBytes to get the little-endian WAV layout. 16-bit fields are
                // written as a low byte, then a high byte.
                RandomAccessFile(
                    File(recordFilePath),
                    "rw"
                )
                    .use {
                        it.setLength(0)
                        // The header is 44 bytes. The RIFF size at offset 4 and the data size at
                        // offset 40 start as 0 and are filled in after the samples, which begin at
                        // offset 44.
                        it.writeBytes("RIFF")
                        it.writeInt(0)
                        it.writeBytes("WAVE")
                        it.writeBytes("fmt ")
                        it.writeInt(Integer.reverseBytes(16)) //서브청크1의 사이즈
                        it.writeByte(1)//오디오 포맷 : PCM = 1
                        it.writeByte(0)
                        it.writeByte(channelCount.toInt())
                        it.writeByte(0)
                        it.writeInt(Integer.reverseBytes(16000))// 샘플주파수 
                        // Byte rate: 16*16000*1/8 = 32,000 bytes per second.
                        it.writeInt(Integer.reverseBytes((bitsPerSample * 16000 * channelCount) / 8))// 바이트레이트
                        // Block align: (1*16)/8 = 2 bytes per frame.
                        it.writeByte((channelCount * bitsPerSample) / 8)//(채널수*비트수)/8
                        it.writeByte((channelCount * bitsPerSample) / 8 shr 11)//(채널수*비트수)/8
                        it.writeByte(bitsPerSample.toInt())
                        it.writeByte(0)
                        it.writeBytes("data")
                        it.writeInt(0)
                        it.write(wavBuffer, 0, byteCount)

                        Timber.d("file write : ${recordFilePath}")

                        // For example, 288,000 bytes of samples give a RIFF size of 288,036, which
                        // is the file length of 288,044 minus the first 8 bytes, and a data size
                        // of 288,000.
                        it.seek(4)
                        it.writeInt(Integer.reverseBytes(36 + byteCount))
                        it.seek(40)
                        it.writeInt(Integer.reverseBytes(byteCount))

                        // Zeroing the buffer leaves byteCount as it is; only the retry handler
                        // resets it.
                        wavBuffer.fill(0)
                    }

                // Back on the main thread, the player gets the new file only if the view still
                // exists and the screen is still PLAY_READY. preparePlayback resets and sets the
                // source again in any case.
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (view != null && step == MicCheckStep.PLAY_READY) {
                        mediaPlayer.reset()
                        mediaPlayer.setDataSource(recordFilePath)
                    }
                }
            }
            catch (th: Throwable) {
                // A failure while writing the file is only logged, and the step flow carries on.
                Timber.e("wav file write error")
            }
        }
    }

    /**
     * Acts only on a subscription that is not yet disposed; the field keeps its reference either
     * way.
     */
    private fun cancelCountdown() {
        if(countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            stopDisposables.remove(countdownDisposable!!)
        }
    }

    // 16비트 PCM 샘플을 리틀 엔디언 바이트 배열로 변환
    private fun shortsToBytes(sData: ShortArray): ByteArray {
        // Example: sample 0x1234 becomes 0x34, 0x12, and -2 becomes 0xFE, 0xFF.
        val bytes = ByteArray(sData.size * 2)

        for (i in 0 until sData.size) {
            bytes[i * 2] = (sData[i].toInt() and 0xff).toByte()
            bytes[(i * 2) + 1] = (sData[i].toInt() shr 8).toByte()
        }

        return bytes
    }

    /**
     * Updates both the visible number and the accessibility description on each tick.
     */
    private fun showCountdown(count:Int) {
        layoutBinding.textViewTimeCount.setText(count.toString())
        layoutBinding.textViewRecording.setContentDescription(getString(R.string.mic_check_text_3_content_description,count))
    }

    // 스텝에 따른 화면 표시 부분.
    private fun setStepView(step: MicCheckStep) {
        // Each branch sets the visibility of all four content layouts and rebinds the bottom
        // buttons, so the listeners from the previous step are replaced.
        when(step) {
            MicCheckStep.READY -> {
                layoutBinding.layoutGuide.visibility = View.VISIBLE
                layoutBinding.layoutCheck.visibility = View.GONE
                layoutBinding.layoutLoading.visibility = View.GONE
                layoutBinding.layoutResult.visibility = View.GONE

                layoutBinding.textViewGuideText.setText(R.string.mic_check_text_1)

                layoutBinding.layoutBottom.visibility = View.VISIBLE
                layoutBinding.buttonSingle.visibility = View.VISIBLE
                layoutBinding.layoutTwoButton.visibility = View.GONE

                layoutBinding.buttonSingle.setText(R.string.mic_check_text_2) // 녹음시작
                layoutBinding.buttonSingle.setOnClickListener {
                    startRecord()
                }
            }

            MicCheckStep.RECORDING -> {
                layoutBinding.layoutGuide.visibility = View.GONE
                layoutBinding.layoutCheck.visibility = View.GONE
                layoutBinding.layoutLoading.visibility = View.VISIBLE
                layoutBinding.layoutResult.visibility = View.GONE

                layoutBinding.layoutBottom.visibility = View.INVISIBLE

                // The value 8 matches the starting countdown; the focus event that follows points
                // accessibility services at the recording text.
                layoutBinding.textViewRecording.setContentDescription(getString(R.string.mic_check_text_3_content_description,8))

                layoutBinding.textViewRecording.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

            }

            MicCheckStep.PLAY_READY -> {
                layoutBinding.layoutGuide.visibility = View.VISIBLE
                layoutBinding.layoutCheck.visibility = View.GONE
                layoutBinding.layoutLoading.visibility = View.GONE
                layoutBinding.layoutResult.visibility = View.GONE

                layoutBinding.textViewGuideText.setText(R.string.mic_check_text_4)
                layoutBinding.textViewGuideText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                layoutBinding.layoutBottom.visibility = View.VISIBLE
                layoutBinding.buttonSingle.visibility = View.VISIBLE
                layoutBinding.layoutTwoButton.visibility = View.GONE

                layoutBinding.buttonSingle.setText(R.string.play)
                layoutBinding.buttonSingle.setOnClickListener {
                    preparePlayback()
                }

                // Leaving RECORDING takes the countdown subscription out through cancelCountdown.
                cancelCountdown()
            }

            MicCheckStep.CHECK_READY -> {
                layoutBinding.layoutGuide.visibility = View.GONE
                layoutBinding.layoutCheck.visibility = View.VISIBLE
                layoutBinding.layoutLoading.visibility = View.GONE
                layoutBinding.layoutResult.visibility = View.GONE

                layoutBinding.layoutBottom.visibility = View.VISIBLE
                layoutBinding.buttonSingle.visibility = View.GONE // 재생
                layoutBinding.layoutTwoButton.visibility = View.VISIBLE

                layoutBinding.buttonFirst.setText(R.string.button_yes)
                layoutBinding.buttonSecond.setText(R.string.button_no)

                layoutBinding.buttonFirst.setOnClickListener {
                    markPassed()
                }
                layoutBinding.buttonSecond.setOnClickListener {
                    markFailed()
                }

                // The motion runs while the recording plays; the player's completion listener or
                // the COMPLETE step stops it.
                startMicAnimation()
            }

            MicCheckStep.COMPLETE -> {
                layoutBinding.layoutGuide.visibility = View.GONE
                layoutBinding.layoutCheck.visibility = View.GONE
                layoutBinding.layoutLoading.visibility = View.GONE
                layoutBinding.layoutResult.visibility = View.VISIBLE

                layoutBinding.textViewCheckResult.setTextColor(
                    requireContext().getColor( if(passed) R.color.turquoise_blue else R.color.fit_test_result_bad) )
                layoutBinding.textViewCheckResult.setText(if(passed) R.string.mic_check_text_6 else R.string.mic_check_text_7)
                layoutBinding.imageViewResult.setImageResource(if(passed) R.drawable.component_icon_check_32_x_32 else R.drawable.component_icon_error_32_x_32)
                // The sub text shows only on failure; INVISIBLE keeps its space on a pass.
                layoutBinding.textViewCheckResultSub.visibility =
                    if (passed)
                        View.INVISIBLE
                    else
                        View.VISIBLE

                layoutBinding.layoutBottom.visibility = View.VISIBLE

                if( passed ) {
                    layoutBinding.buttonSingle.visibility = View.VISIBLE // 재생
                    layoutBinding.layoutTwoButton.visibility = View.GONE

                    layoutBinding.buttonSingle.setText(R.string.confirm)
                    layoutBinding.buttonSingle.setOnClickListener {
                        finishActivity()
                    }
                }
                else {
                    layoutBinding.buttonSingle.visibility = View.GONE // 재생
                    layoutBinding.layoutTwoButton.visibility = View.VISIBLE

                    layoutBinding.buttonFirst.setText(R.string.button_retry)
                    layoutBinding.buttonSecond.setText(R.string.quit)

                    // Both resets are needed. Without them the next countdown would start at -1
                    // and stop on its first tick, and new audio would be appended after the old
                    // take in wavBuffer.
                    layoutBinding.buttonFirst.setOnClickListener {
                        countdown = 8

                        byteCount = 0
                        setStepView(MicCheckStep.READY)
                    }
                    layoutBinding.buttonSecond.setOnClickListener {
                        finishActivity()
                    }
                }

                stopMicAnimation()
            }

            else -> {
            }
        }
    }


    /**
     * The binding is inflated first because setStepView writes to its views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutBinding= FragmentMicCheckBinding.inflate(inflater, container, false)

        initAudio()

        // 안내레벨 셋팅
        setStepView(MicCheckStep.READY)
        return layoutBinding.root
    }

    /**
     * stopRecord runs even if nothing was recorded: it clears the routing and writes a WAV from
     * whatever byteCount holds. Then the player is released and focus is abandoned through
     * whichever API initAudio used.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopRecord()
        mediaPlayer.release()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(focusListener)
        }
    }
}

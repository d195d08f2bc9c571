/*
 * Wraps a remote text-to-speech service behind a simple local API. The constructor binds to the
 * service. Each setter, speak and stop forwards to the remote interface while connected; when
 * disconnected, the setters and speak store their argument for later. When the connection arrives,
 * onServiceConnected registers the callback, replays the stored settings and then the pending
 * text. Service callbacks arrive as binder calls and are posted to a Handler, so the listener's
 * onInit and onComplete run on the handler's thread. A disconnect reports -101 through onComplete
 * and rebinds while a context is held; shutdown unbinds and drops the context and listener.
 */
package com.lge.mtalk.sfbttts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.lge.mtalk.sfbttts.engine.TTSLog;

import java.util.HashMap;
import java.util.Locale;

public class LGSFTextToSpeech {


	/**
	 * Set true whenever a bind is requested, whatever bindService returns; shutdown unbinds only
	 * while it is true and then clears it.
	 */
	private boolean bound;
	Context context=null;
	String serviceAction ="com.lge.mtalk.sfbttts.IRemoteService";
	/**
	 * Default locale, sent to the service only when setLanguage ran while disconnected and set
	 * languagePending.
	 */
	private Locale locale= new Locale("ko","KR");
	private float speechRate = 1.0f;
	private float pitch = 1.0f;
	/**
	 * The three pending flags mark values waiting for replay. onServiceConnected clears each flag
	 * before its remote call, so a value whose call throws is not retried on a later connection.
	 */
	private boolean languagePending = false;
	private boolean speechRatePending = false;
	private boolean pitchPending = false;
	
    /**
     * Zero means no volume waits for replay.
     */
    private int pendingVolume = 0;
	/**
	 * Also serves as the pending marker: a value other than STREAM_MUSIC is replayed on connect
	 * and then reset. Asking for STREAM_MUSIC while disconnected therefore sends nothing.
	 */
	private int streamType = AudioManager.STREAM_MUSIC;

	OnSpeakListener listener=null;
	IRemoteService service = null;
	
	public interface OnSpeakListener{
		void onInit(int status);
		void onComplete(int status);
	}
	
	/**
	 * Maps service status codes to names: 0 is success, negatives are errors, and 1 and 3 are play
	 * states; -101 is the code onServiceDisconnected reports.
	 */
	private static final HashMap<Integer, String> RESULT_NAMES = new HashMap<Integer, String>();
	static {
        RESULT_NAMES.put(0, "SUCCESS");
        RESULT_NAMES.put(-1, "ERROR");
        RESULT_NAMES.put(-101, "ERROR_DISCONNECTED");
        RESULT_NAMES.put(-102, "ERROR_NATIVE_LIBRARY_LODING");
        RESULT_NAMES.put(-103, "ERROR_OUT_OF_MEMORY");
        RESULT_NAMES.put(-104, "ERROR_USE_MEMORY");
        RESULT_NAMES.put(-105, "ERROR_AUDIO_TRACK");
        RESULT_NAMES.put(1, "PLAYSTATE_STOPPED");
        RESULT_NAMES.put(3, "PLAYSTATE_PLAYING");
    }
	/**
	 * These pending values are static, so they are shared by every instance, unlike the instance
	 * fields above. The sentinels -1, 0, 4 and null mean nothing is pending, so those exact values
	 * can never be queued.
	 */
	private static String pendingText= null;
    private static int pendingVoiceActor = -1;
    private static int pendingApplication = 0;
    private static int pendingSamplingRate = 4;

	
	private ServiceConnection serviceConnection= new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder iservice) {
			TTSLog.debug("LGTTSBT", "[onServiceConnected] Success... then Call function(registerCallback)");
			// Turns the raw binder into the generated remote interface; every later call goes
			// through this field.
			service = IRemoteService.Stub.asInterface(iservice);
			try {
				// The callback is registered before anything is replayed, so onInit and onComplete
				// caused by the replayed calls reach the handler.
				service.registerCallback(serviceCallback);
				if(languagePending)
				{
					TTSLog.debug("LGTTSBT","[onServiceConnected] set language :"+locale.getLanguage());
					languagePending = false;
					service.setLanguage(locale.getLanguage(), locale.getCountry());
				}
				if(speechRatePending)
				{
					TTSLog.debug("LGTTSBT","[onServiceConnected] set SpeechRate :"+speechRate);
					speechRatePending = false;
					service.setSpeechRate(speechRate);
				}
				if(pitchPending)
				{
					TTSLog.debug("LGTTSBT","[onServiceConnected] set Pitch :"+pitch);
					pitchPending = false;
					service.setPitch(pitch);
				}
				if(pendingVoiceActor != -1)
                {
                    TTSLog.debug("LGTTSBT","[onServiceConnected] set VoiceActor :"+pendingVoiceActor);
                    service.setVoiceActor(pendingVoiceActor);
                    pendingVoiceActor = -1;
                }
				if(pendingVolume != 0)
                {
                    service.setVolume(pendingVolume);
                    pendingVolume=0;
                }
				if(streamType != AudioManager.STREAM_MUSIC){
					TTSLog.debug("LGTTSBT","[onServiceConnected] set StreamType :"+streamType);
					service.setStreamType(streamType);
					streamType = AudioManager.STREAM_MUSIC;
				}
				if(pendingApplication != 0)
				{
					TTSLog.debug("LGTTSBT", "[onServiceConnected] set Appplication :"+pendingApplication);
					service.setApplication(pendingApplication);
					pendingApplication = 0;
				}
				if(pendingSamplingRate != 4)
                {
                    TTSLog.debug("LGTTSBT", "[onServiceConnected] set SamplingRate :"+pendingSamplingRate);
                    service.setSamplingRate(pendingSamplingRate);
                    pendingSamplingRate = 4;
                }
				// Text is replayed last, so it is spoken with every setting restored above.
				if(pendingText != null){
					service.speak(pendingText);
					pendingText = null;
				}
			} catch (RemoteException e1) {
				TTSLog.error("LGTTSBT", "[onServiceConnected] the service has crashed");
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			service=null;
			// Message 3 with arg1 -101 makes the listener receive onComplete(-101), the
			// ERROR_DISCONNECTED code.
			handler.sendMessage(handler.obtainMessage(3, -101,0));
			TTSLog.error("LGTTSBT", "[onServiceDisconnected]");
			// Rebinds only while a context is held. shutdown sets context to null, so no rebind
			// happens after it.
			if(context != null){
				Intent intent = new Intent(serviceAction);
				intent.setPackage("com.lge.mtalk.sfbttts");
				context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	};

    /**
     * Called by the service. It forwards the status as arg1, using what 2 for init and 3 for
     * completion.
     */
    private IRemoteServiceCallback serviceCallback=new IRemoteServiceCallback.Stub() {
		
		@Override
		public void onInit(int status) throws RemoteException {
			handler.sendMessage(handler.obtainMessage(2, status,0));
		}

		@Override
		public void onComplete(int status) throws RemoteException {
			handler.sendMessage(handler.obtainMessage(3, status,0));
		}
	};
    /**
     * Dispatches 2 to onInit and 3 to onComplete. Messages are dropped when listener is null,
     * which is the case after shutdown.
     */
    private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				if(listener!=null){
					TTSLog.debug("LGTTSBT","[Messgae] INIT_MSG");
					listener.onInit(msg.arg1);
				}
				break;
			case 3:
				if(listener!=null){
					TTSLog.debug("LGTTSBT","[Messgae] COMPLETE_MSG");
					listener.onComplete(msg.arg1);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};   
	
    /**
     * On a new object both fields are still null, so the guards always assign. Setting the package
     * limits the intent to that one package.
     */
    public LGSFTextToSpeech(Context context, OnSpeakListener listener) {
		
		if(this.listener == null){
			this.listener = listener;
		}
		
		if(this.context==null){
			this.context=context;
		}
		
		Intent intent = new Intent(serviceAction);
		intent.setPackage("com.lge.mtalk.sfbttts");
		this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		TTSLog.debug("LGTTSBT"," "+serviceAction+" : ");
		bound = true;
		
	}

    /**
     * This is the pattern every setter follows. While connected it returns the service's result;
     * otherwise it returns -1 and stores the value. Example: setSpeechRate(1.5f) before the bind
     * finishes returns -1, and onServiceConnected later calls service.setSpeechRate(1.5f).
     */
    public int setSpeechRate(float speechRate)
    {
        int result = -1;
    	try {
			if(service!=null)
			{
				result = service.setSpeechRate(speechRate);
			}
			else
			{
				TTSLog.debug("LGTTSBT","[setSpeechRate] will set SpeechRate when mService is connected!");
				this.speechRate = speechRate;
				speechRatePending = true;
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "[setSpeechRate] RemoteException");
			e.printStackTrace();
		}
        return result;
    }

	/**
	 * Follows the setSpeechRate pattern, using streamType itself as the pending marker.
	 */
	public int setStreamType(int streamType) {
		int result = -1;
		try {
			if(service!=null)
			{
				result = service.setStreamType(streamType);
			}
			else
			{
				TTSLog.debug("LGTTSBT","[setStreamType] will set StreamType when mService is connected!");
				this.streamType = streamType;
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "[setStreamType] RemoteException");
			e.printStackTrace();
		}
		return result;
    }
	/**
	 * Follows the setSpeechRate pattern. A voiceActor of -1 cannot be queued because -1 is the
	 * sentinel.
	 */
	public int setVoiceActor(int voiceActor)
    {
        int result = -1;
    	try {
			if(service!=null)
			{
				result = service.setVoiceActor(voiceActor);
			}
			else
			{
				TTSLog.error("LGTTSBT", "[setVoicActor] can't set VoiceActor");
                pendingVoiceActor = voiceActor;
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "ERROR : setVoiceActor");
			e.printStackTrace();
		}
        return result;
    }

	/**
	 * Calls stop first; it returns -1 quietly when disconnected. The callback is unregistered only
	 * when connected. A second call finds bound false and does nothing more than stop.
	 */
	public void shutdown(){
		stop();
		if (bound) {
			if (service != null) {
				try {
					service.unregisterCallback(serviceCallback);
				} catch (RemoteException re) {
					TTSLog.error("LGTTSBT", "ERROR : shutdown");
				}
			}
			if (context != null) {
				context.unbindService(serviceConnection);
				context = null;
			}
			listener = null;
			bound = false;
		}
	}
	/**
	 * While connected, null text is ignored and -1 is returned. While disconnected it requests a
	 * bind again, stores the text and returns -1; a later call replaces the stored text, so only
	 * the latest one is spoken.
	 */
	public int speak(String text){
		int result = -1;

    	try {
			if(service!=null)
			{
				if(text != null){
					result = service.speak(text);
				}
			}
			else
			{
				TTSLog.debug("LGTTSBT","[speak] mService is null => will speak After Connecting Bind");
				if(context!=null){
					Intent intent = new Intent(serviceAction);
					intent.setPackage("com.lge.mtalk.sfbttts");
					context.bindService(intent, serviceConnection,Context.BIND_AUTO_CREATE);
				}
				bound = true;
				pendingText = text;
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "ERROR : speak");
			e.printStackTrace();
		}
        return result;
	}
	/**
	 * Returns the service's result, or -1 when disconnected; nothing is queued.
	 */
	public int stop(){
		int result = -1;
    	try {
			if(service!=null)
			{
				result = service.stop();
			}
			else{
				TTSLog.error("LGTTSBT","[stop] mService is null");
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "ERROR : stop");
			e.printStackTrace();
		}
        return result;
	}
	
	/**
	 * Follows the setSpeechRate pattern. An appName of 0 cannot be queued because 0 is the
	 * sentinel.
	 */
	public int setApplication(int appName)
    {
        int result = -1;
        try {
            if(service!=null){
                result = service.setApplication(appName);
            }
            else{
                TTSLog.error("LGTTSBT","[setApplication] can't set Application");
                pendingApplication = appName;
            }
        } catch (RemoteException e  ) {
            TTSLog.error("LGTTSBT", "ERROR : setApplication");
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Sends the language and country codes separately. While connected, loc must not be null.
	 */
	public int setLanguage(Locale loc){
		int result = -1;
    	try {
			if(service!=null){
				result = service.setLanguage(loc.getLanguage(),loc.getCountry());
			}
			else{
				locale = loc;
				languagePending = true;
				TTSLog.debug("LGTTSBT","[setLanguage] will set language when mService is connected!");			
			}
		} catch (RemoteException e) {
			TTSLog.error("LGTTSBT", "[setLanguage] Exception Error");
			e.printStackTrace();
		}
        return result;	
	}

}

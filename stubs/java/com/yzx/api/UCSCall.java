// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.UCSCall): only the members the app calls, plus
// stand-in hooks for tests. No media flows: a call only moves through its callbacks, on the main thread.
// Outgoing: dial -> onAlerting -> (the far end answers after ANSWER_DELAY_MS) onAnswer -> hangUp -> onHangUp.
// A callee that is not online (see UCSService.setUserOnline) gives onDialFailed 300214.
// Incoming: simulateIncomingCall() -> onIncomingCall -> answer (onAnswer) / hangUp; simulateRemoteHangUp() ends a
// call from the far end. Tones are played with ToneGenerator. As the VoIP cloud does, each ended call (and each
// dial to a callee who is not online) is reported to the app's backend (REPORT_URL), which lists it in voipCallBack.
// A callback call rings no phones here: it is reported as placed (call type 2, the callee, 0 seconds).
package com.yzx.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tools.CustomLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {

	public static final long ALERTING_DELAY_MS = 300;
	public static final long ANSWER_DELAY_MS = 2000;
	/** where the VoIP cloud reports calls: the app's backend (the replacement, through stubs/hosts) */
	static final String REPORT_URL = "http://api.example/api/client?cmd=voipCallReport";

	private static final int IDLE = 0;
	private static final int DIALING = 1;
	private static final int ALERTING = 2;
	private static final int INCOMING = 3;
	private static final int TALKING = 4;

	private static final List<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
	private static int state = IDLE;
	private static String currentCallId;
	private static int callSeq = 0;
	private static boolean speakerOn = false;
	private static boolean micMute = false;
	private static String callFrom, callTo; // the current call's client numbers
	private static long startTime, answeredAt; // wall clock; elapsed realtime (0: not answered)
	private static ToneGenerator ringTone;
	private static ToneGenerator callRingTone;

	public static void addCallStateListener(CallStateListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public static synchronized void dial(Context context, CallType type, String calledNumber) {
		final String callId = nextCallId();
		if (!UCSService.isConnected()) {
			postDialFailed(callId, 300223);
			return;
		}
		if (state != IDLE) {
			postDialFailed(callId, 300224);
			return;
		}
		if (!UCSService.isOnline(calledNumber)) {
			postDialFailed(callId, 300214);
			report(UCSService.getAccount(), calledNumber, System.currentTimeMillis(), 0, 1);
			return;
		}
		startCall(callId, DIALING, UCSService.getAccount(), calledNumber);
		UCSService.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!moveTo(callId, DIALING, ALERTING)) {
					return;
				}
				for (CallStateListener l : listeners) {
					l.onAlerting(callId);
				}
				UCSService.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!moveTo(callId, ALERTING, TALKING)) {
							return;
						}
						for (CallStateListener l : listeners) {
							l.onAnswer(callId);
						}
					}
				}, ANSWER_DELAY_MS);
			}
		}, ALERTING_DELAY_MS);
	}

	public static void callBack(Context context, String toPhone, String fromNumber, String toShowNumber) {
		if (!UCSService.isConnected()) {
			postDialFailed("", 300235);
			return;
		}
		report(UCSService.getAccount(), toPhone, System.currentTimeMillis(), 0, 2);
		UCSService.handler.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners) {
					l.onCallBackSuccess();
				}
			}
		});
	}

	public static synchronized void answer(String callId) {
		final String id = currentCallId;
		if (moveTo(id, INCOMING, TALKING)) {
			UCSService.handler.post(new Runnable() {
				@Override
				public void run() {
					for (CallStateListener l : listeners) {
						l.onAnswer(id);
					}
				}
			});
		}
	}

	public static synchronized void hangUp(String callId) {
		if (state == IDLE) {
			return;
		}
		int reason = state == INCOMING ? 300248 : 300225;
		endCall(reason);
	}

	/** Stand-in hook: an incoming call from another client; returns its call id, or null when not connected or busy. */
	public static synchronized String simulateIncomingCall(final String caller, final String callNumber) {
		if (!UCSService.isConnected() || state != IDLE) {
			return null;
		}
		final String callId = nextCallId();
		startCall(callId, INCOMING, caller, UCSService.getAccount());
		UCSService.handler.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners) {
					l.onIncomingCall(callId, caller, callNumber);
				}
			}
		});
		return callId;
	}

	/** Stand-in hook: the far end hangs up (or rejects a call that has not been answered yet). */
	public static synchronized void simulateRemoteHangUp() {
		if (state == IDLE) {
			return;
		}
		endCall(state == DIALING || state == ALERTING ? 300213 : 300226);
	}

	static synchronized void reset() {
		listeners.clear();
		state = IDLE;
		currentCallId = null;
		speakerOn = false;
		micMute = false;
		stopRinging();
		stopCallRinging();
	}

	static synchronized void endCallOnDisconnect() {
		if (state != IDLE) {
			endCall(300210);
		}
	}

	public static boolean isSpeakerphoneOn() {
		return speakerOn;
	}

	public static void setSpeakerphone(boolean on) {
		speakerOn = on;
	}

	public static boolean isMicMute() {
		return micMute;
	}

	public static void setMicMute(boolean mute) {
		micMute = mute;
	}

	/** 来电铃声 */
	public static synchronized void startRinging(boolean isVibrate) {
		stopRinging();
		ringTone = startTone(AudioManager.STREAM_RING);
	}

	public static synchronized void stopRinging() {
		ringTone = stopTone(ringTone);
	}

	/** 回铃音；没有PCM资源，用ToneGenerator代替 */
	public static synchronized void startCallRinging(String fileName) {
		stopCallRinging();
		callRingTone = startTone(AudioManager.STREAM_VOICE_CALL);
	}

	public static synchronized void stopCallRinging() {
		callRingTone = stopTone(callRingTone);
	}

	private static ToneGenerator startTone(int stream) {
		try {
			ToneGenerator tone = new ToneGenerator(stream, ToneGenerator.MAX_VOLUME / 2);
			tone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
			return tone;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static ToneGenerator stopTone(ToneGenerator tone) {
		if (tone != null) {
			try {
				tone.stopTone();
				tone.release();
			} catch (RuntimeException e) {
				// already released
			}
		}
		return null;
	}

	private static synchronized boolean moveTo(String callId, int from, int to) {
		if (state != from || !callId.equals(currentCallId)) {
			return false;
		}
		state = to;
		if (to == TALKING) {
			answeredAt = SystemClock.elapsedRealtime();
		}
		return true;
	}

	private static void startCall(String callId, int first, String from, String to) {
		state = first;
		currentCallId = callId;
		callFrom = from;
		callTo = to;
		startTime = System.currentTimeMillis();
		answeredAt = 0;
	}

	private static void endCall(final int reason) {
		final String callId = currentCallId;
		report(callFrom, callTo, startTime, answeredAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - answeredAt) / 1000), 1);
		state = IDLE;
		currentCallId = null;
		UCSService.handler.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners) {
					l.onHangUp(callId, new UcsReason(reason));
				}
			}
		});
	}

	private static void postDialFailed(final String callId, final int reason) {
		UCSService.handler.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : listeners) {
					l.onDialFailed(callId, new UcsReason(reason));
				}
			}
		});
	}

	/** the VoIP cloud's record of a call (seconds 0: not answered; callType 1 free call, 2 callback), sent to the backend in the background */
	private static void report(final String from, final String to, final long start, final int seconds, final int callType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(REPORT_URL).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(("caller=" + URLEncoder.encode(String.valueOf(from), "UTF-8") + "&called=" + URLEncoder.encode(String.valueOf(to), "UTF-8")
							+ "&start=" + start + "&seconds=" + seconds + "&callType=" + callType).getBytes("UTF-8"));
					out.close();
					c.getInputStream().close();
				} catch (Exception e) {
					CustomLog.e("UCSCall", "call report failed: " + e);
				}
			}
		}, "ucs-call-report").start();
	}

	private static synchronized String nextCallId() {
		return "call" + System.currentTimeMillis() + "_" + (++callSeq);
	}
}

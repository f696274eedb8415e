// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.UCSCall): only the members the app calls, plus
// stand-in hooks for tests. No media flows: a call only moves through its callbacks, on the main thread.
// Outgoing: dial -> onAlerting -> (the far end answers after ANSWER_DELAY_MS) onAnswer -> hangUp -> onHangUp.
// A callee that is not online (see UCSService.setUserOnline) gives onDialFailed 300214.
// Incoming: simulateIncomingCall() -> onIncomingCall -> answer / hangUp; simulateRemoteHangUp() ends a call
// from the far end. Tones are played with ToneGenerator.
package com.yzx.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {

	public static final long ALERTING_DELAY_MS = 300;
	public static final long ANSWER_DELAY_MS = 2000;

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
			return;
		}
		state = DIALING;
		currentCallId = callId;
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
		if (state == INCOMING) {
			state = TALKING;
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
		state = INCOMING;
		currentCallId = callId;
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
		return true;
	}

	private static void endCall(final int reason) {
		final String callId = currentCallId;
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

	private static synchronized String nextCallId() {
		return "call" + System.currentTimeMillis() + "_" + (++callSeq);
	}
}

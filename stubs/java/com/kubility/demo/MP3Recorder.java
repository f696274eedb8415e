// Stand-in for the kubility demo MP3 recorder (com.kubility.demo.MP3Recorder, LAME over JNI): only the
// members the app calls. Records 16-bit mono PCM through android.media.AudioRecord and encodes it to MP3
// with the pure-Java LAME port de.sciss:jump3r (LGPL), writing the file as it goes.
package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private static final String TAG = "MP3Recorder";
	private static final int BIT_RATE_KBPS = 32;

	private final String filePath;
	private final int sampleRate;
	private volatile boolean isRecording = false;
	private Thread recordThread;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	/**
	 * Starts recording from the microphone; throws when the recorder or the file cannot be opened.
	 */
	public void start() throws IOException {
		if (isRecording) {
			return;
		}
		final int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBuffer <= 0) {
			throw new IOException("AudioRecord buffer size " + minBuffer);
		}
		final int bufferSize = Math.max(minBuffer, sampleRate / 5 * 2);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("AudioRecord not initialized");
		}
		final FileOutputStream output;
		try {
			output = new FileOutputStream(filePath);
		} catch (IOException e) {
			audioRecord.release();
			throw e;
		}
		final Encoder encoder = new Encoder(sampleRate);
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			audioRecord.release();
			output.close();
			throw new IOException(e.toString());
		}
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] pcm = new short[bufferSize / 2];
				long begin = System.nanoTime();
				long samples = 0;
				try {
					while (isRecording) {
						int read = audioRecord.read(pcm, 0, pcm.length);
						if (read > 0) {
							encoder.encode(pcm, read, output);
							samples += read;
							// a recording holds no more sound than the time it ran: a read that returns
							// at once (no microphone to wait for) waits here for the clock
							long early = begin + samples * 1000000000L / sampleRate - System.nanoTime();
							if (early > 0) {
								Thread.sleep(early / 1000000, (int) (early % 1000000));
							}
						}
					}
					encoder.flush(output);
				} catch (IOException e) {
					Log.e(TAG, "write mp3 failed", e);
				} catch (InterruptedException e) {
					Log.e(TAG, "recording interrupted", e);
				} finally {
					try {
						audioRecord.stop();
					} catch (IllegalStateException e) {
						// not recording
					}
					audioRecord.release();
					encoder.close();
					try {
						output.close();
					} catch (IOException e) {
						Log.e(TAG, "close mp3 failed", e);
					}
				}
			}
		}, TAG);
		recordThread.start();
	}

	/**
	 * Stops recording and waits until the MP3 file is complete.
	 */
	public void stop() {
		isRecording = false;
		Thread thread = recordThread;
		recordThread = null;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** LAME (jump3r) encoder for 16-bit mono PCM, wired the way jump3r's own LameEncoder wires it. */
	private static class Encoder {
		private final Lame lame = new Lame();
		private final LameGlobalFlags gfp;
		private final ID3Tag id3 = new ID3Tag();
		private byte[] mp3Buffer = new byte[8192];

		Encoder(int sampleRate) {
			GainAnalysis ga = new GainAnalysis();
			BitStream bs = new BitStream();
			Presets p = new Presets();
			QuantizePVT qupvt = new QuantizePVT();
			Quantize qu = new Quantize();
			VBRTag vbr = new VBRTag();
			Version ver = new Version();
			Reservoir rv = new Reservoir();
			Takehiro tak = new Takehiro();
			MPGLib mpg = new MPGLib();
			Interface intf = new Interface();
			Common common = new Common();
			lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
			bs.setModules(ga, mpg, ver, vbr);
			id3.setModules(bs, ver);
			p.setModules(lame);
			qu.setModules(bs, rv, qupvt, tak);
			qupvt.setModules(tak, rv, lame.enc.psy);
			rv.setModules(bs);
			tak.setModules(qupvt);
			vbr.setModules(lame, bs, ver);
			mpg.setModules(intf, common);
			intf.setModules(vbr, common);

			gfp = lame.lame_init();
			gfp.num_channels = 1;
			gfp.in_samplerate = sampleRate;
			gfp.out_samplerate = sampleRate;
			gfp.mode = MPEGMode.MONO;
			gfp.brate = BIT_RATE_KBPS;
			gfp.quality = 5;
			gfp.bWriteVbrTag = false;
			id3.id3tag_init(gfp);
			gfp.write_id3tag_automatic = false;
			if (lame.lame_init_params(gfp) < 0) {
				throw new IllegalStateException("lame_init_params failed");
			}
		}

		void encode(short[] pcm, int samples, FileOutputStream out) throws IOException {
			int[] buffer = new int[samples];
			for (int i = 0; i < samples; i++) {
				buffer[i] = pcm[i] << 16;
			}
			int need = (int) (1.25 * samples + 7200);
			if (mp3Buffer.length < need) {
				mp3Buffer = new byte[need];
			}
			int bytes = lame.lame_encode_buffer_int(gfp, buffer, buffer, samples, mp3Buffer, 0, mp3Buffer.length);
			if (bytes > 0) {
				out.write(mp3Buffer, 0, bytes);
			}
		}

		void flush(FileOutputStream out) throws IOException {
			int bytes = lame.lame_encode_flush(gfp, mp3Buffer, 0, mp3Buffer.length);
			if (bytes > 0) {
				out.write(mp3Buffer, 0, bytes);
			}
		}

		void close() {
			lame.lame_close(gfp);
		}
	}
}

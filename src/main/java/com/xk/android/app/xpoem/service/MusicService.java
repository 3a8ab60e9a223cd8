package com.xk.android.app.xpoem.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.xk.android.app.xquote.R;

import java.util.Random;

/**
 * <p>This class is used to play background music.</p>
 *
 */
public class MusicService extends Service {
	/**
	 * Manages playback of the music
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * position
	 */
	private int position;

	private boolean receiverRegistered;
	/**
	 * Playing by default
	 */
	private boolean wasPlaying = true;
	/**
	 * Music has been paused
	 */
	private boolean pausedByBroadcast = false;
	/**
	 * Current track being played. -1 when not used
	 */
	private int currentTrack = -1;

	/**
	 * Receive play / pause music broadcast
	 */
	private BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("com.xk.android.app.xpoem.ACTION_PLAYPAUSE".equals(intent.getAction())) {
				// Action 1 with this flag set saves the prior playing state so a later resume
				// restores it.
				boolean isPaused = intent.getBooleanExtra("com.xk.android.app.xpoem.BROADCASE_ONPAUSED_BY_PAUSED", false);
				switch (intent.getIntExtra("com.xk.android.app.xpoem.BROADCASE_PLAYPAUSE", 0)) {
				case 1:
					if (isPaused) // remember whether music was playing
						wasPlaying = isPlaying();
					pausedByBroadcast = isPaused;
					pausePlayer();
					break;
				case 2:
					stopPlayer();
					break;
				// Any other value, including a missing extra, resumes; after a broadcast pause,
				// play resumes only if it was playing before.
				default:
					if (pausedByBroadcast) {
						if (wasPlaying) {
							resumePlayer();
						}
						pausedByBroadcast = false;
						// Cleared so a second resume broadcast does not restart music that was
						// paused.
						wasPlaying = false; // pause for next iteration
					} else {
						resumePlayer();
					}
					break;
				}
			}
		}

	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer.reset(); // reset media player to initial state
			mediaPlayer.release(); // a paused player is released too before the new one
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers the receiver once per service lifetime; onDestroy clears the flag.
		if (!receiverRegistered) {
			registerReceiver(playPauseReceiver, new IntentFilter("com.xk.android.app.xpoem.ACTION_PLAYPAUSE"));
			receiverRegistered = true;
		}

		// prepare a new track
		prepareTrack();

		// The service is not restarted by the system after being killed.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Get a track to play and set up whatever needs doing for the music player in order to have
	 * it ready to play the track.
	 */
	private void prepareTrack() {
		// A new track always starts from the beginning.
		position = 0;

		// ensure a new track
		int t = currentTrack;
		// Loops until a track other than the current one is drawn; with two tracks they alternate
		// after the first pick.
		while (currentTrack == t) {
			t = new Random().nextInt(2);
		}

		// create new player
		currentTrack = t;
		mediaPlayer = MediaPlayer.create(this,
				currentTrack == 0 ? R.raw.m_0 : R.raw.m_1);

		mediaPlayer.setVolume(0.35f, 0.35f);
		mediaPlayer.setLooping(false);

		// When a track ends, releasing and resuming makes resumePlayer prepare the other track, so
		// playback continues.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlayer();
				resumePlayer();
			}
		});

	}

	/**
	 * Check if playing
	 *
	 * @return flag if is playing or not
	 */
	private boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * Stop playing
	 */
	private void stopPlayer() {
		if (mediaPlayer == null)
			return;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * Pause playing
	 */
	private void pausePlayer() {
		if (mediaPlayer == null || !mediaPlayer.isPlaying())
			return;
		// Saved so resumePlayer can seek back to where playback stopped.
		position = getPlaybackPosition();
		mediaPlayer.pause();
	}

	/**
	 * Resume playback
	 */
	private void resumePlayer() {
		if (isPlaying())
			return;
		// After a stop the player is null, so a fresh track is prepared before resuming.
		if (mediaPlayer == null) {
			prepareTrack();
		}
		mediaPlayer.seekTo(position);
		mediaPlayer.start();
	}

	/**
	 * Player media time
	 *
	 * @return position
	 */
	private int getPlaybackPosition() {
		// Returns 0 when not playing, which would make a later resume restart from the start.
		return mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer
				.getCurrentPosition() : 0;
	}

	/**
	 * Destroy player and resources
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			receiverRegistered = false;
			// Errors from unregistering a receiver that is not registered are ignored.
			unregisterReceiver(playPauseReceiver);
		} catch(Exception e) {
		}

		if (mediaPlayer == null)
			return;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
	}
}

/*
 * Plays background music with timed fades between tracks, and plays positional sound effects for
 * game events, through one shared instance that load creates and getInstance returns. changeTrack
 * and changeTrackWithoutOffTransition set a MusicState. update, called with each frame's elapsed
 * seconds, then ramps the volume and swaps tracks. Effects arrive through handleEvent, which the
 * constructor registers for five event types and dispose unregisters, and they are scaled by
 * distance from the receiver position. The enabled flag, first read from Settings.sound, gates
 * both loading music and handling events.
 */
package com.seldatec.engine.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Settings;
import com.seldatec.engine.events.BulletPlayerCollisionEventData;
import com.seldatec.engine.events.BulletWallCollisionEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.PlayerShootEventData;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.weapons.WeaponType;

import java.util.Random;

public class SoundManager implements IDisposable, IEventListener {

	/**
	 * Music fade phases; changeMusic is the only phase in which update runs while no track is
	 * loaded.
	 */
	private enum MusicState {
		none,
		onTransition,
		playing,
		offTransition,
		changeMusic,
		disabled
	}

	static private final float DEFAULT_MAX_RANGE = 100;
	static private SoundManager instance;

	/**
	 * Seconds for a full fade between silence and volume; each second the level moves by volume
	 * divided by this time.
	 */
	private float onTransitionTime = 2; // in seconds
	/**
	 * Seconds to wait in changeMusic after the old track is released; at 0 the next track loads on
	 * the first update in that phase.
	 */
	private float transitionPauseTime = 0; // in seconds
	private float offTransitionTime = 2; // in seconds
	private String currentTrackName;
	private String nextTrackName;
	private Music currentTrack;
	private MusicState state = MusicState.none;

	/**
	 * Target music volume; currentVolume is the live fade level and doubles as the pause timer
	 * during changeMusic.
	 */
	private float volume = 1.0f;

	private float currentVolume;

	private Vector2 receiverPosition;
	/**
	 * Sounds at or beyond this distance from the receiver are not played.
	 */
	private float maxRange = DEFAULT_MAX_RANGE;
	private boolean enabled;

	private Random random;

	private SoundManager() {
		addEvents();
		random = new Random();
		this.enabled = Settings.sound;
	}

	public void setOnTransitionTime(float time) {
		this.onTransitionTime = time;
	}

	public void setOffTransitionTime(float time) {
		this.offTransitionTime = time;
	}

	/**
	 * Releases the current track at once and, only when enabled, starts the new one for update to
	 * fade in.
	 */
	public void changeTrackWithoutOffTransition(String otherTrack, boolean loop) {
		if (currentTrack != null) {
			currentTrack.stop();
			currentTrack.dispose();
			currentTrack = null;
		}
		if (enabled) {
			currentTrackName = otherTrack;
			currentTrack = Assets.loadMusic(otherTrack);
			currentTrack.setLooping(loop);
			currentTrack.play();
			state = MusicState.onTransition;
		}
	}

	/**
	 * With a track loaded, a different name is only recorded as next and starts the fade-out,
	 * while the same name does nothing; with no track, the new one starts at level 0 and fades in.
	 */
	public void changeTrack(String otherTrack) {
		if (enabled) {
			if (currentTrack != null) {
				if (currentTrackName == null || !currentTrackName.equals(otherTrack)) {
					nextTrackName = otherTrack;
					state = MusicState.offTransition;
				}
			} else {
				currentTrackName = otherTrack;
				currentTrack = Assets.loadMusic(otherTrack);
				currentVolume = 0;
				currentTrack.play();
				state = MusicState.onTransition;
			}
		}
	}

	public void setMusicLooping(boolean looping) {
		if (currentTrack != null) {
			currentTrack.setLooping(looping);
		}
	}

	/**
	 * During a fade, update picks up the new value as its target instead of it being applied
	 * directly.
	 */
	public void setMusicVolume(float volume) {
		this.volume = volume;
		if (state == MusicState.playing && currentTrack != null) {
			currentTrack.setVolume(volume);
		}
	}

	public void playMusic() {
		if (enabled && currentTrack != null && !currentTrack.isPlaying()) {
			currentTrack.play();
			currentTrack.setLooping(true);
		}
	}

	public void update(float deltaTime) {
		// the old track is already released while waiting to load the next one
		if (currentTrack != null || state == MusicState.changeMusic) {
			switch (state) {
			case changeMusic:
				if (enabled) {
					currentVolume += deltaTime;
					if (currentVolume >= transitionPauseTime) {
						currentTrackName = nextTrackName;
						currentTrack = Assets.loadMusic(nextTrackName);
						currentTrack.play();
						nextTrackName = null;
						state = MusicState.onTransition;
						currentVolume = 0;
					}
				}
				break;
			case offTransition:
				if (currentTrack != null) {
					// With volume 1 and offTransitionTime 2, each second lowers the level by 0.5,
					// so a track at full volume reaches 0 after 2 seconds.
					currentVolume -= volume / offTransitionTime * deltaTime;
					// The old track is released and changeMusic entered only when a next track
					// name is waiting.
					if (currentVolume <= 0 && nextTrackName != null) {
						currentTrack.stop();
						currentTrack.dispose();
						currentTrack = null;
						currentVolume = 0.0f;
						state = MusicState.changeMusic;
					} else {
						// transition to nothing
						if (currentTrack != null) {
							currentTrack.setVolume(currentVolume);
						}
					}
				}
				break;
			case onTransition:
				if (currentTrack != null) {
					// Example: volume 1, onTransitionTime 2 and deltaTime 0.5 add 0.25 per update,
					// so four updates reach playing.
					currentVolume += volume / onTransitionTime * deltaTime;
					// Clamps an overshooting level to volume so the playing state holds the exact
					// target.
					if (currentVolume >= volume) {
						state = MusicState.playing;
						currentVolume = volume;
						currentTrack.setVolume(volume);
					} else {
						currentTrack.setVolume(currentVolume);
					}
				}
				break;
			default:
				break;

			}
		}
	}

	public void stop() {
		if (currentTrack != null) {
			currentTrack.stop();
			currentTrack.dispose();
			currentTrack = null;
		}
	}

	/**
	 * Returns null until load has been called.
	 */
	public static SoundManager getInstance() {
		return instance;
	}

	public void setReceiverPosition(Vector2 position) {
		this.receiverPosition = position;
	}

	public void setMaxRange(float range) {
		// Stores five thirds of the given range, so 30 becomes 50.
		this.maxRange = range / 3f * 5f;
	}

	public static void load() {
		// Each call builds a new instance whose constructor registers its own listeners.
		instance = new SoundManager();
	}

	@Override
	public boolean handleEvent(IEventData data) {
		if (enabled) {
			switch (data.getType()) {
			case collisionBulletPlayer:
				dst(((BulletPlayerCollisionEventData) data).position);
				break;
			case collisionBulletWall:
				Sound s = null;
				// nextInt(5) yields 0 to 4, so each of the five ricochet sounds is equally likely
				// and the default branch is never taken.
				int r = random.nextInt(5);
				switch (r) {
				case 0:
					s = Assets.ricochet1;
					break;
				case 1:
					s = Assets.ricochet2;
					break;
				case 2:
					s = Assets.ricochet3;
					break;
				case 3:
					s = Assets.ricochet4;
					break;
				case 4:
					s = Assets.ricochet5;
					break;
				default:
					break;
				}
				playSound(((BulletWallCollisionEventData) data).position, s, 1.0f, 0.6f);
				break;
			case explosion:
				dst(((ExplosionEventData) data).position);
				break;
			case playerShoot:
				Vector2 position = ((PlayerShootEventData) data).position;
				WeaponType type = ((PlayerShootEventData) data).type;
				switch (type) {
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// Returns false for every event.
		return false;
	}

	private void playSound(Vector2 position, Sound sound, float volume, float pitch) {
		float dst = dst(position);
		if (dst < maxRange) {
			long id = sound.play();
			// Loudness falls off as 8 over distance: at distance 16 and volume 1 the sound plays
			// at 0.5, and since dst is at least 1, the factor is at most 8.
			sound.setVolume(id, (8f / dst) * volume);
			sound.setPitch(id, pitch);
		}
	}

	/**
	 * Returns the Euclidean distance to the receiver, clamped to at least 1; with no receiver
	 * position it returns 1, so sounds play whenever maxRange exceeds 1.
	 */
	private float dst(Vector2 sound) {
		float f = 1;
		if (this.receiverPosition != null) {
			float dx = sound.x - receiverPosition.x;
			float dy = sound.y - receiverPosition.y;
			f = (float) Math.sqrt(dx * dx + dy * dy);
			if (f <= 1) {
				f = 1;
			}
		}
		return f;
	}

	@Override
	public void dispose() {
		// Unsubscribes the same five event types that addEvents registered.
		removeEvents();
		if (currentTrack != null) {
			currentTrack.dispose();
		}
	}

	private void addEvents() {
		EventManager.addListener(this, EventType.collisionBulletPlayer);
		EventManager.addListener(this, EventType.collisionBulletWall);
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.playerShoot);
		EventManager.addListener(this, EventType.playerDies);
	}

	private void removeEvents() {
		EventManager.removeListener(this, EventType.collisionBulletPlayer);
		EventManager.removeListener(this, EventType.collisionBulletWall);
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.playerShoot);
		EventManager.removeListener(this, EventType.playerDies);
	}

	/**
	 * Disabling releases any track and enters disabled, and enabling resets the state to none;
	 * after a disable the track is null, so the next changeTrack loads a new one and fades it in.
	 */
	public void setSoundEnabled(Boolean sound) {
		this.enabled = sound;
		if (!enabled && currentTrack != null) {
			currentTrack.stop();
			currentTrack.dispose();
			currentTrack = null;
			this.state = MusicState.disabled;
		}
		if (enabled) {
			this.state = MusicState.none;
		}
	}

}

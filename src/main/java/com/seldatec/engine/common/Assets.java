/*
 * Keeps the game's loaded assets in public static fields so any class can reach fonts, particle
 * pools, texture regions, animations and sounds without passing references around. Load picks the
 * high- or low-quality packed atlas first, then fills fonts, particle effects with their pools,
 * texture regions and sounds. Particle effects and regions are all read from that atlas, so it
 * must be set before those steps run. Name lookups go through getTextureRegion, which throws when
 * the atlas lacks a region, and through the string-keyed maps fonts, particlePools and
 * warmthPowerUpStyles. packImages is a separate build-time step that writes the atlas files Load
 * reads, and dispose releases the cache, sounds, fonts and atlas.
 */
package com.seldatec.engine.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PatchedParticleEffect;
import com.badlogic.gdx.graphics.g2d.PatchedParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.map.PseudoTextureAtlas;

import java.util.HashMap;

/**
 * This class loads all assets and provides access to assets
 * 
 */
public class Assets {

	// Paths 
	private static final String audioFolder = "data/audio/";
	/**
	 * Both paths end in the atlas file name "pack" with no extension, the name packImages writes;
	 * Load reads the high path as the real atlas in high quality, and in low quality still passes
	 * it to PseudoTextureAtlas alongside the low-quality atlas.
	 */
	private static final String highQualityImagePath = "data/packedImages/high/pack";
	private static final String lowQualityImagePath = "data/packedImages/low/pack";
	// end Paths

	/**
	 * flag if high quality images are loaded
	 */
	public static boolean highQuality;

	/**
	 * texture atlas, to speedup image drawing, the entire image is stored in one pack file, images are loaded from there. 
	 */
	public static TextureAtlas textureAtlas;
	/**
	 * Assigned only by Load in low-quality mode; a high-quality Load leaves it untouched, so it
	 * may be null or still hold an earlier value.
	 */
	public static PseudoTextureAtlas pseudoTextureAtlas;
	public static BitmapFont gameFontLightSmall;
	public static BitmapFont gameFontLightTiny;
	public static BitmapFont menuFont;
	public static BitmapFont menuFontLightSmall;
	public static BitmapFont menuFontDarkBlue;
	public static BitmapFont menuFontDarkGray;
	public static BitmapFont menuFontDarkGraySmall;
	public static BitmapFont defaultFont;
	/**
	 * Filled by loadFonts with two entries, "gameFont" and "menuFont", which are the same
	 * instances as gameFontLightSmall and menuFont, so disposing those fields also invalidates the
	 * map entries.
	 */
	public static HashMap<String, BitmapFont> fonts;

	// Particles
	public static PatchedParticleEffect particlesFire;
	public static PatchedParticleEffect particlesExplosion;
	public static PatchedParticleEffect particlesSmoke;
	public static PatchedParticleEffect particlesSplinter;
	public static PatchedParticleEffect particlesBlood;
	public static PatchedParticleEffect particlesSnowExplosion;

	/**
	 * Each pool is built around the matching effect template above; the same pool objects are also
	 * reachable through particlePools under shorter keys.
	 */
	public static PatchedParticleEffectPool particlesFirePool;
	public static PatchedParticleEffectPool particlesExplosionPool;
	public static PatchedParticleEffectPool particlesSmokePool;
	public static PatchedParticleEffectPool particlesSplinterPool;
	public static PatchedParticleEffectPool particlesBloodPool;
	public static PatchedParticleEffectPool particlesSnowExplosionPool;

	public static PatchedParticleEffect particlesWallHit;
	public static PatchedParticleEffectPool particlesWallHitPool;
	public static PatchedParticleEffect particlesSnowballHitsWall;
	public static PatchedParticleEffectPool particlesSnowballHitsWallPool;
	public static PatchedParticleEffect particlesSnowballHitsPlayer;
	public static PatchedParticleEffectPool particlesSnowballHitsPlayerPool;
	public static PatchedParticleEffect particlesSnowballtail;
	public static PatchedParticleEffectPool particlesSnowballtailPool;
    /**
     * The ten fixed effects use hand-picked keys such as "snowWall" for the snowball-hits-wall
     * pool, while pools added by addParticlePool use the particle file name itself as key.
     */
    public static HashMap<String , PatchedParticleEffectPool> particlePools;
	// end Particles

	// Images
	public static SpriteCache cache;
	public static TextureRegion groundSwitch;
	public static TextureRegion groundSwitchButton;
	public static TextureRegion spawnPoint;
	public static TextureRegion flagRed;
	public static TextureRegion flagBlue;
	public static TextureRegion bigSnowball;
	public static TextureRegion snowball;
	public static TextureRegion bullet;
	public static TextureRegion scoreScreanButton;
	public static TextureRegion powerUpHP;
	public static TextureRegion powerUpBigSnowball;
	public static TextureRegion powerUpReflectiveSnowball;
	public static TextureRegion powerUpTripleSnowball;
	public static TextureRegion powerUpGl;
	public static TextureRegion powerUpRl;
	public static TextureRegion powerUpMg;
	public static TextureRegion jumpButton;
	public static TextureRegion changeWeaponButton;
	public static TextureRegion joystickField;
	public static TextureRegion joystick;
	public static TextureRegion joystickFieldHorizontal;
	public static TextureRegion joystickHorizontal;
	public static TextureRegion ropeJoint;
	public static TextureRegion distanceJoint;
	public static TextureRegion healthBar;
	public static TextureRegion soldierArms;
	public static TextureRegion soldierBodyRed;
	public static TextureRegion soldierBodyBlue;
	public static TextureRegion nanukArm;
	public static TextureRegion nanukArmSnowball;
	public static TextureRegion nanukBody;
	public static TextureRegion nanukArmRed;
	public static TextureRegion nanukArmSnowballRed;
	public static TextureRegion nanukBodyRed;
	public static TextureRegion nanukArmBlue;
	public static TextureRegion nanukArmSnowballBlue;
	public static TextureRegion nanukBodyBlue;
	public static Animation nanukFootAnimation;
	/**
	 * Keys are the atlas region names themselves; loadTextures puts six entries here.
	 */
	public static HashMap<String, TextureRegion> warmthPowerUpStyles;
	// end Images

	// Animations
	public static Animation soldierFootAnimation;
	public static Animation wolfAnimation;
	// end Animations

	// Sounds
	public static Sound ricochet1;
	public static Sound ricochet2;
	public static Sound ricochet3;
	public static Sound ricochet4;
	public static Sound ricochet5;
	public static Sound playerHit1;
	public static Sound playerHit2;
	// end Sounds

	/**
		Load a texture, it's internal, so it will be automatically searched in the internal path. On Android is loaded from the assets folder.
	 * @param file (eg "data/map/level1.png" 
	 * @return finished loaded texture
	 */
	public static Texture loadTexture (String file) {
		// Each call creates a new texture that Assets does not track, so the caller owns it and
		// must dispose it.
		return new Texture(Gdx.files.internal(file));
	}

	/**
	 * The name is relative to the audio folder, e.g. "theme.ogg" resolves to
	 * "data/audio/theme.ogg"; the returned Music is owned and disposed by the caller.
	 */
	public static Music loadMusic(String name) {
		return Gdx.audio.newMusic(Gdx.files.internal(audioFolder + name));
	}

	/**
	 * Same folder rule as loadMusic; unlike Music, which streams, a Sound is fully loaded into
	 * memory, which suits short effects like the ricochets.
	 */
	public static Sound loadSound(String file) {
		return Gdx.audio.newSound(Gdx.files.internal(audioFolder + file));
	}

	/**
	 * Build-time helper that packs the loose high- and low-quality images into the two atlases
	 * Load reads; it needs the desktop texture packer tools and fixed absolute source and target
	 * folders, so it is not part of the runtime loading path.
	 */
	public static void packImages(){


		TexturePacker.Settings settings = new TexturePacker.Settings();
		// Zero padding and 1024-pixel page limits; images that do not fit on one page spill onto
		// further pages of the same atlas.
		settings.paddingX = settings.paddingY = 0;
		settings.maxWidth = 1024;
		settings.maxHeight = 1024;
		settings.atlasExtension = ""; // Load reads the atlas as "pack"
		String srcImages = "D:/Users/developer/git/Nanuk-Assets/high/images";
		String destPack = "D:/Users/developer/git/Nanuk-Android/Nanuk-android/assets/data/packedImages/high";
		// processIfModified skips packing when the output is already newer than every source
		// image, so repeated calls cost little.
		TexturePacker.processIfModified(settings, srcImages, destPack, "pack");


		// The low-quality pack uses identical settings; only the source and target folders differ.
		TexturePacker.Settings settings2 = new TexturePacker.Settings();
		settings2.paddingX = settings2.paddingY = 0;
		settings2.maxWidth = 1024;
		settings2.maxHeight = 1024;
		settings2.atlasExtension = ""; // Load reads the atlas as "pack"
		String srcImages2 = "D:/Users/developer/git/Nanuk-Assets/low/images";
		String destPack2 = "D:/Users/developer/git/Nanuk-Android/Nanuk-android/assets/data/packedImages/low";
		TexturePacker.processIfModified(settings2, srcImages2, destPack2, "pack");
	}

	/**
	 * Must run with a live GL context before any field is read; the atlas is chosen first because
	 * loadParticles and loadTextures both resolve images from textureAtlas.
	 */
	public static void Load(boolean highQuality) {

		Assets.highQuality = highQuality;

		if(Assets.highQuality) {
			textureAtlas = new TextureAtlas(Gdx.files.internal(highQualityImagePath));
		}else {
			textureAtlas = new TextureAtlas(Gdx.files.internal(lowQualityImagePath));
			// Low quality keeps two atlases: textureAtlas serves every region lookup below, while
			// pseudoTextureAtlas is built from the high-quality pack path.
			pseudoTextureAtlas = new PseudoTextureAtlas(Gdx.files.internal(highQualityImagePath));
		}

		// Fonts need no atlas; particles and textures depend only on textureAtlas being set, not
		// on each other.
		loadFonts();
		loadParticles();
		loadTextures();
		loadSounds();
	}

	private static void loadTextures() {
		// Room for 1200 sprites with indexed drawing; the cache is created empty here.
		cache = new SpriteCache(1200, true);

		bullet = getTextureRegion("bullet");
		snowball = getTextureRegion("snowball");
		bigSnowball = getTextureRegion("bigSnowball");
		TextureRegion powerup = getTextureRegion("powerups");
		// The "powerups" region is a row of 32x32 cells; offsets relative to that region at x 0,
		// 32 and 64 in the top row give powerUpGl, powerUpRl and powerUpMg.
		powerUpGl = new TextureRegion(powerup, 0,0,32,32);
		powerUpRl = new TextureRegion(powerup, 32,0,32,32);
		powerUpMg = new TextureRegion(powerup, 64,0,32,32);
		powerUpHP = getTextureRegion("powerupHP");
		powerUpBigSnowball = getTextureRegion("bigBallPowerUp");
		powerUpReflectiveSnowball = getTextureRegion("reflectiveBallPowerUp");
		powerUpTripleSnowball = getTextureRegion("tripleBallPowerUp");
		flagRed = getTextureRegion("flagRed");
		flagBlue = getTextureRegion("flagBlue");
		// These buttons reuse power-up cells instead of atlas entries of their own, so they share
		// region objects with those fields and change with them.
		jumpButton = powerUpGl;
		changeWeaponButton = powerUpMg;
		joystickField = getTextureRegion("joystickField");
		joystick = getTextureRegion("joystick");
		joystickFieldHorizontal = getTextureRegion("joystickFieldHorizontal");
		joystickHorizontal = getTextureRegion("joystickHorizontal");
		scoreScreanButton = powerUpMg;
		ropeJoint = getTextureRegion("rope2");
		distanceJoint = getTextureRegion("distanceJoint1");
		healthBar = getTextureRegion("healthBar");
		spawnPoint = getTextureRegion("spawnPoint");
		groundSwitch = getTextureRegion("groundSwitch");
		groundSwitchButton = getTextureRegion("groundSwitchButton");

		TextureRegion playerFrame1 = getTextureRegion("walktestLowerBodyframe1");
		TextureRegion playerFrame2 = getTextureRegion("walktestLowerBodyframe2");
		TextureRegion playerFrame3 = getTextureRegion("walktestLowerBodyframe3");
		TextureRegion playerFrame4 = getTextureRegion("walktestLowerBodyframe4");
		TextureRegion playerFrame5 = getTextureRegion("walktestLowerBodyframe5");
		TextureRegion playerFrame6 = getTextureRegion("walktestLowerBodyframe6");
		TextureRegion playerFrame7 = getTextureRegion("walktestLowerBodyframe7");
		TextureRegion playerFrame8 = getTextureRegion("walktestLowerBodyframe8");
		// Each frame is shown for 0.1 s, so the eight frames loop every 0.8 s.
		float frameSpeed = 0.1f;
		soldierFootAnimation = new Animation(frameSpeed, playerFrame1, playerFrame2, playerFrame3, playerFrame4, playerFrame5, playerFrame6, playerFrame7, playerFrame8);
		soldierArms = getTextureRegion("arms");
		soldierBodyBlue = getTextureRegion("playerBodyBlue");
		soldierBodyRed = getTextureRegion("playerBodyRed");

		// The eight frame locals are reused for the second walk cycle; "nanukWalkingFeetspassing"
		// sits at positions three and seven, so the cycle passes through that pose twice.
		playerFrame1 = getTextureRegion("nanukWalkingFeetscontact");
		playerFrame2 = getTextureRegion("nanukWalkingFeetsrecoil");
		playerFrame3 = getTextureRegion("nanukWalkingFeetspassing");
		playerFrame4 = getTextureRegion("nanukWalkingFeetshighPoint");
		playerFrame5 = getTextureRegion("nanukWalkingFeetscontact2");
		playerFrame6 = getTextureRegion("nanukWalkingFeetsrecoil2");
		playerFrame7 = getTextureRegion("nanukWalkingFeetspassing");
		playerFrame8 = getTextureRegion("nanukWalkingFeetshighPoint2");
		// frameSpeed stays 0.1 for the wolf as well, giving its nine frames a 0.9 s loop.
		frameSpeed = 0.1f;
		nanukFootAnimation = new Animation(frameSpeed, playerFrame1, playerFrame2, playerFrame3, playerFrame4, playerFrame5, playerFrame6, playerFrame7, playerFrame8);
		nanukArm = getTextureRegion("nanukArm");
		nanukArmSnowball = getTextureRegion("nanukArmSnowball");
		nanukBody = getTextureRegion("nanukBody");
		// The red and blue variants come from regions whose atlas names end in "Rot" and "Blau";
		// renaming either side makes the lookup throw GdxRuntimeException.
		nanukArmRed = getTextureRegion("nanukArmRot");
		nanukArmSnowballRed = getTextureRegion("nanukArmSnowballRot");
		nanukBodyRed = getTextureRegion("nanukBodyRot");
		nanukArmBlue = getTextureRegion("nanukArmBlau");
		nanukArmSnowballBlue = getTextureRegion("nanukArmSnowballBlau");
		nanukBodyBlue = getTextureRegion("nanukBodyBlau");

		TextureRegion wolfFrame1 = getTextureRegion("wolf1");
		TextureRegion wolfFrame2 = getTextureRegion("wolf2");
		TextureRegion wolfFrame3 = getTextureRegion("wolf3");
		TextureRegion wolfFrame4 = getTextureRegion("wolf4");
		TextureRegion wolfFrame5 = getTextureRegion("wolf5");
		TextureRegion wolfFrame6 = getTextureRegion("wolf6");
		TextureRegion wolfFrame7 = getTextureRegion("wolf7");
		TextureRegion wolfFrame8 = getTextureRegion("wolf8");
		TextureRegion wolfFrame9 = getTextureRegion("wolf9");
		wolfAnimation = new Animation(frameSpeed, wolfFrame1, wolfFrame2, wolfFrame3, wolfFrame4, wolfFrame5, wolfFrame6, wolfFrame7, wolfFrame8, wolfFrame9);

		// A new map on every load, so a reload replaces entries rather than merging them.
		warmthPowerUpStyles = new HashMap<String, TextureRegion>();
		warmthPowerUpStyles.put("muetze", getTextureRegion("muetze"));
		warmthPowerUpStyles.put("schal", getTextureRegion("schal"));
		warmthPowerUpStyles.put("handschuh", getTextureRegion("handschuh"));
		warmthPowerUpStyles.put("waermflasche", getTextureRegion("waermflasche"));
		warmthPowerUpStyles.put("schaffell", getTextureRegion("schaffell"));
		warmthPowerUpStyles.put("ohrwaermer", getTextureRegion("ohrwaermer"));
	}

	/**
	 * The region with the exact name; throws GdxRuntimeException when the pack has none.
	 */
	public static TextureRegion getTextureRegion(String name) {
		// findRegion returns the first region with that name or null; the null check turns a
		// missing image into an immediate failure during loading instead of a later null
		// dereference, though the message omits the requested name.
		TextureRegion image = textureAtlas.findRegion(name);
		if(image == null) {
			throw new GdxRuntimeException("Image not found");
		}
		return image;
	}

	/**
	 * Looks up the name with the upper-cased language code appended, e.g. "title" with code "de"
	 * resolves "titleDE"; a missing language variant throws instead of falling back to the plain
	 * name.
	 */
	public static TextureRegion getTextureRegionI18N(String name) {
		TextureRegion image = textureAtlas.findRegion(name+Translate.languageCode.toUpperCase());
		if(image == null) {
			throw new GdxRuntimeException("Image not found");
		}
		return image;
	}

	private static void loadSounds() {
		// Each ricochet sound reads a .wav file from the audio folder.
		ricochet1 = loadSound("ricochet1.wav");
		ricochet2 = loadSound("ricochet2.wav");
		ricochet3 = loadSound("ricochet3.wav");
		ricochet4 = loadSound("ricochet4.wav");
		ricochet5 = loadSound("ricochet5.wav");
	}

	private static void loadFonts() {
		// The second argument false keeps the font unflipped, with y pointing up.
		gameFontLightTiny = new BitmapFont(Gdx.files.internal("data/fonts/hoboTinyWhite.fnt"), false);
		gameFontLightTiny.setUseIntegerPositions(false); // make it smooth for pinch zoom
		// Scale 0.06 shrinks glyph metrics to six percent, e.g. a 50-pixel line height becomes 3
		// units.
		gameFontLightTiny.getData().setScale(0.06f);
		gameFontLightSmall = new BitmapFont(Gdx.files.internal("data/fonts/hoboSmallWhite.fnt"), false);
		gameFontLightSmall.setUseIntegerPositions(false); // make it smooth for pinch zoom
		gameFontLightSmall.getData().setScale(0.06f);
		// Loads the same .fnt as gameFontLightSmall into a separate instance, so it keeps scale 1
		// while the game font is scaled down.
		menuFontLightSmall = new BitmapFont(Gdx.files.internal("data/fonts/hoboSmallWhite.fnt"), false);
		menuFontLightSmall.setUseIntegerPositions(false); // make it smooth for pinch zoom
		menuFont = new BitmapFont(Gdx.files.internal("data/fonts/hobo.fnt"), false);
		menuFont.setUseIntegerPositions(false); // make it smooth for pinch zoom
		menuFontDarkBlue = new BitmapFont(Gdx.files.internal("data/fonts/hoboDarkBlue.fnt"), false);
		menuFontDarkBlue.setUseIntegerPositions(false); // make it smooth for pinch zoom
		menuFontDarkGray = new BitmapFont(Gdx.files.internal("data/fonts/hoboDarkGray.fnt"), false);
		menuFontDarkGray.setUseIntegerPositions(false); // make it smooth for pinch zoom
		menuFontDarkGraySmall = new BitmapFont(Gdx.files.internal("data/fonts/hoboDarkGraySmall.fnt"), false);
		menuFontDarkGraySmall.setUseIntegerPositions(false); // make it smooth for pinch zoom
		// libGDX's built-in font, which needs no font file.
		defaultFont = new BitmapFont();
		
		fonts = new HashMap<String, BitmapFont>();
		fonts.put("gameFont", gameFontLightSmall);
		fonts.put("menuFont", menuFont);
	}

	private static void loadParticles() {
		particlesFire = new PatchedParticleEffect();
		particlesWallHit = new PatchedParticleEffect();
		particlesExplosion = new PatchedParticleEffect();
		particlesSmoke = new PatchedParticleEffect();
		particlesSplinter = new PatchedParticleEffect();
		particlesBlood = new PatchedParticleEffect();
		particlesSnowballHitsWall = new PatchedParticleEffect();
		particlesSnowballHitsPlayer = new PatchedParticleEffect();
		particlesSnowballtail = new PatchedParticleEffect();
		particlesSnowExplosion = new PatchedParticleEffect();

		// Every effect resolves its particle images from textureAtlas, so the atlas chosen by Load
		// sets their quality too.
		particlesFire.load(Gdx.files.internal("data/particle/fire"), textureAtlas);
		particlesWallHit.load(Gdx.files.internal("data/particle/wallhit"), textureAtlas);
		particlesExplosion.load(Gdx.files.internal("data/particle/explosion"), textureAtlas);
		particlesSmoke.load(Gdx.files.internal("data/particle/smoke"), textureAtlas);
		particlesSplinter.load(Gdx.files.internal("data/particle/splinter"), textureAtlas);
		particlesBlood.load(Gdx.files.internal("data/particle/blood"), textureAtlas);
		particlesSnowballHitsWall.load(Gdx.files.internal("data/particle/snowballWallhit"), textureAtlas);
		particlesSnowballHitsPlayer.load(Gdx.files.internal("data/particle/snowballHitPlayer"), textureAtlas);
		particlesSnowballtail.load(Gdx.files.internal("data/particle/snowballTail"), textureAtlas);
		particlesSnowExplosion.load(Gdx.files.internal("data/particle/snowExplosion"), textureAtlas);

		// The two numbers are each pool's size arguments; most pools use an equal pair of 6 or 8,
		// while fire uses 1 and 5.
		particlesFirePool = new PatchedParticleEffectPool(particlesFire, 1, 5);
		particlesWallHitPool = new PatchedParticleEffectPool(particlesWallHit, 6, 6);
		particlesExplosionPool = new PatchedParticleEffectPool(particlesExplosion, 8, 8);
		particlesSmokePool = new PatchedParticleEffectPool(particlesSmoke, 8, 8);
		particlesSplinterPool = new PatchedParticleEffectPool(particlesSplinter, 6, 6);
		particlesBloodPool = new PatchedParticleEffectPool(particlesBlood, 6, 6);
		particlesSnowballHitsWallPool = new PatchedParticleEffectPool(particlesSnowballHitsWall, 8, 8);
		particlesSnowballHitsPlayerPool = new PatchedParticleEffectPool(particlesSnowballHitsPlayer, 6, 6);
		particlesSnowballtailPool = new PatchedParticleEffectPool(particlesSnowballtail, 6, 6);
		particlesSnowExplosionPool = new PatchedParticleEffectPool(particlesSnowExplosion, 6, 6);

        // Assigned anew on each call, so the addParticlePool calls below must come after this
        // line.
        particlePools = new HashMap<String , PatchedParticleEffectPool>();
        particlePools.put("fire" , particlesFirePool);
        particlePools.put("wallHit" , particlesWallHitPool);
        particlePools.put("explosion" , particlesExplosionPool);
        particlePools.put("smoke" , particlesSmokePool);
        particlePools.put("splinter" , particlesSplinterPool);
        particlePools.put("blood" , particlesBloodPool);
        particlePools.put("snowWall" , particlesSnowballHitsWallPool);
        particlePools.put("snowPlayer" , particlesSnowballHitsPlayerPool);
        particlePools.put("snowTail" , particlesSnowballtailPool);
        particlePools.put("snowExplosion" , particlesSnowExplosionPool);

        // Seven more effects loaded by file name; each becomes a pool under that same name.
        addParticlePool("snowFallsDown1");
        addParticlePool("snowFallsDown2");
        addParticlePool("snowSmoke1");
        addParticlePool("snowSmoke2");
        addParticlePool("snowSmoke3");
        addParticlePool("snowSmoke4");
        addParticlePool("snowSmoke5");
	}

    /**
     * Loads data/particle/<name> against textureAtlas and registers a pool with size arguments 0
     * and 10; a duplicate name replaces the earlier pool. Requires particlePools to exist already.
     */
    private static void addParticlePool(String name) {
        PatchedParticleEffect particle = new PatchedParticleEffect();
        particle.load(Gdx.files.internal("data/particle/" + name), textureAtlas);
        PatchedParticleEffectPool pool = new PatchedParticleEffectPool(particle, 0, 10);
        particlePools.put(name , pool);
    }

	/**
	 * textureAtlas is dereferenced without a null check, so Load must have run first; disposing
	 * the atlas frees its page textures, so every region, animation and particle effect built from
	 * it is unusable afterwards.
	 */
	public static void dispose() {
		if(cache != null) {
			cache.dispose();
		}
		// The null-skipping helper lets fields that were never assigned pass through without
		// error.
		dispose(ricochet1);
		dispose(ricochet2);
		dispose(ricochet3);
		dispose(ricochet4);
		dispose(ricochet5);
		dispose(playerHit1);
		dispose(playerHit2);
		dispose(gameFontLightSmall);
		dispose(gameFontLightTiny);
		dispose(menuFont);
		dispose(menuFontLightSmall);
		dispose(menuFontDarkBlue);
		dispose(menuFontDarkGray);
		dispose(menuFontDarkGraySmall);
		dispose(defaultFont);
		textureAtlas.dispose();
	}

	/**
	 * Does nothing for null; otherwise runs the object's own dispose.
	 */
	private static void dispose(Disposable obj) {
		if (obj != null) obj.dispose();
	}
}

/*
 * Pickup that, when touched by a non-enemy player, adds its warmth amount to that player's health
 * and queues a WarmthPowerUpEvent. Its look is a named style from Assets.warmthPowerUpStyles;
 * choosing a style resizes the entity to the texture and rebuilds its physics body at the same
 * spot. The editor changes warmth and style, and copy rebuilds warmth, layer, respawn time and
 * style on a new instance in the same world.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.map.Surface;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.WarmthPowerUpEvent;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.IntegerAttributeListener;

import java.util.Set;

public class WarmthPowerUp extends PowerUp {
	protected static final float SIZE = 1f;
	protected int additionalWarmth = 60;
	protected TextureRegion texture;
	protected String styleName;
	
	public String getStyleName() {
		return styleName;
	}
	
	public void setWarmth(int warmth) {
		additionalWarmth = warmth;
	}
	public int getWarmth() {
		return additionalWarmth;
	}
	public void setStyle(String name) {
		// Returning early for the current name avoids destroying and recreating the body when
		// nothing changes.
		if (name.equals(styleName)) 
			return;
		texture = Assets.warmthPowerUpStyles.get(name);
		// Size is the region's pixel size divided by Surface.worldScale; a 64-pixel region with a
		// worldScale of 32 would give 2 world units.
		width = texture.getRegionWidth() / Surface.worldScale;
		height = texture.getRegionHeight() / Surface.worldScale;
		
		// Rebuild the body so it matches the new texture size
		Vector2 position = new Vector2(body.getPosition());
		// The position is copied out before destroyBody, since the old body must not be read after
		// the world destroys it.
		World world = body.getWorld();
		world.destroyBody(body);
		this.createBody(world, width, height);
		// createBody receives no position, so the saved one is applied afterwards.
		setPosition(position);
		styleName = name;
	}
	public Set<String> getStyleNames() {
		return Assets.warmthPowerUpStyles.keySet();
	}
	
	public WarmthPowerUp(World world, float width, float height, Vector2 position) {
		super(world, width, height, position);
	}

	public WarmthPowerUp(World world, Vector2 position) {
		super(world, SIZE, SIZE, position);
		// The three constructors other than the first start from the default style key and set the
		// respawn time to -1.
		setStyle("muetze");
		setRespawnTime(-1f);
	}
	
	public WarmthPowerUp(World world, Vector2 position, int additionalWarmth) {
		super(world, SIZE, SIZE, position);
		this.additionalWarmth = additionalWarmth;
		setStyle("muetze");
		setRespawnTime(-1f);
	}
	
	public WarmthPowerUp(World world, Vector2 position, int additionalWarmth, String style) {
		super(world, SIZE, SIZE, position);
		this.additionalWarmth = additionalWarmth;
		setStyle(style == null || style.isEmpty() ? "muetze" : style);
		setRespawnTime(-1f);
	}
	

	@Override
	public WarmthPowerUp copy() {
		// The new instance first gets the default style from its constructor, then switches to
		// this one's style, rebuilding its body if the names differ.
		WarmthPowerUp copy = new WarmthPowerUp(body.getWorld(), getPosition(), additionalWarmth);
		copy.setLayer(layer);
		copy.setRespawnTime(respawnTime);
		copy.setStyle(styleName);
		return copy;
	}
	
	@Override
	public void trigger(Player player) {
		// Resetting the flag means an enemy's contact is ignored and the pickup remains.
		if (player instanceof Enemy){
			triggered = false;
		}
		else{ 
			super.trigger(player);
			player.addHealth(this.additionalWarmth); 
			
			EventManager.queueEvent(new WarmthPowerUpEvent(this));
		}
	}

	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		// Nothing is drawn while sleeping or without a body; the texture is stretched to width by
		// height around the position.
		if (!sleeping && body != null)
			batch.draw(texture, this.getPosition().x-width/2, this.getPosition().y-height/2, width, height);
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectable(this, width, height);
	}
	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) {
		creator.setEntity(this);
		creator.setTitle("WarmthPowerUp");
		super.createAttributesUI(creator);
		creator.addTextField("warmth", new IntegerAttributeListener() {
			
			@Override
			public void setInteger(int val) {
				setWarmth(val);
			}
			
			@Override
			public int getInteger() {
				return getWarmth();
			}
		});
		// Options are taken from the current style key set, converted to an array.
		creator.addSelectBox("style", getStyleNames().toArray(new String[] {}), new AttributeListener() {
			@Override
			public void setValue(String name) {
				setStyle(name);
			}
			
			@Override
			public String getValue() {
				return styleName;
			}
		});
	}
}

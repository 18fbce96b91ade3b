/*
 * Declares what a game logic object supplies: setup, per-frame update, drawing with a sprite batch
 * and camera, resize and disposal.
 */
package com.seldatec.engine.gamelogic;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface IGameLogic {
	public void update(float deltaTime);

	public void init();

	public void Resize(int width, int height);

	public void Draw(SpriteBatch _SpriteBatch, float deltaTime, Camera cam);

	public void dispose();
}

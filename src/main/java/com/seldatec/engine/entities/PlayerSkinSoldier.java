/*
 * Draws a player as legs, body and a single arms sprite. The arms rotate to player.lastRotation,
 * and that angle also decides facing. There is no animation state, and the only motion besides the
 * arm angle is the walkTime leg cycle and body bob.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.common.Assets;

class PlayerSkinSoldier extends PlayerSkin {
    protected static final float BODYWAVEFACTOR = 13;
    /**
     * Stays blue until setTeam is called.
     */
    protected TextureRegion body = Assets.soldierBodyBlue;
    protected TextureRegion arms = Assets.soldierArms;
    protected Animation<TextureRegion> lowerBody = Assets.soldierFootAnimation;

    public PlayerSkinSoldier(Player p) {
        super(p);
    }

    @Override
    public void setTeam(short team) {
        // Team 1 is blue and every other value, team 0 included, is red.
        switch (team) {
            case 1:
                body = Assets.soldierBodyBlue;
                break;
            default:
                body = Assets.soldierBodyRed;
                break;
        }
    }

    @Override
    protected void draw(SpriteBatch spriteBatch, Vector2 pos, float delta) {
        boolean flip = false;
        // Aim angles strictly between 90 and 270 point left, so all parts are mirrored.
        if (player.lastRotation > 90 && player.lastRotation < 270) flip = true;
        if (!flip) {
            spriteBatch.draw(lowerBody.getKeyFrame(walkTime, true), pos.x - 0.75f, pos.y - 1.5f, 0, 0, 160 / 100f, 157 / 100f, 1, 1, 0);
            spriteBatch.draw(body, pos.x - 0.3f, pos.y - 0.2f + 0.04f * MathUtils.sin(walkTime * BODYWAVEFACTOR), 0, 0, 75 / 100.0f, 150 / 100.0f, 1, 1, 0);
            spriteBatch.draw(arms, pos.x - 0.1f, pos.y - 0.35f, 0.2f, 0.766f, 200 / 100f, 100 / 100f, 1, 1, player.lastRotation);
            if (player.flag != null)
                player.flag.Draw(spriteBatch, pos.x - 0.6f, pos.y + 0.7f, false);
        } else {
            spriteBatch.draw(lowerBody.getKeyFrame(walkTime, true), 0.75f + pos.x, pos.y - 1.5f, 0, 0, 160 / 100f, 157 / 100f, -1, 1, 0);
            spriteBatch.draw(body, 0.3f + pos.x, pos.y - 0.2f + 0.04f * MathUtils.sin(walkTime * BODYWAVEFACTOR), 0, 0, 75 / 100.0f, 150 / 100.0f, -1, 1, 0);
            // Adding 180 to a mirrored sprite keeps the arms on the aim line. For lastRotation 180
            // the angle is 360, and the mirrored arms point left.
            spriteBatch.draw(arms, pos.x - 0.3f, pos.y - 0.35f, 0.2f, 0.766f, 200 / 100f, 100 / 100f, -1, 1, player.lastRotation + 180);
            if (player.flag != null)
                player.flag.Draw(spriteBatch, 0.7f + pos.x, pos.y + 0.7f, true);
        }
    }

    @Override
    public void jump() {

    }
}

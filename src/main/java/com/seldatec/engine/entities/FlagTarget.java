/*
 * Turns a team's flag spawn point into a static, square Box2D sensor where flags are scored. When
 * a contact reports this target's own fixture and the player's isHost is true, captureFlag checks
 * the player. If the player is active, carries a flag and belongs to the target's team, a
 * FlagCapturedEventData is queued on the EventManager. The target neither updates nor draws, is
 * not visible and offers no editor selectable.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.FlagCapturedEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;

public class FlagTarget extends PhysicEntity implements IContactListener {
    /**
     * Side length of the square sensor in world units; the box is built from half-extents.
     */
    private static final float SIZE = 3.0f;
    private final short team;

    public short getTeam() {
        return team;
    }

    @Override
    public void onContact(Contact contact, Box2dUserType fixtureUserData, Object player) {
        // The third argument is cast to Player, and a capture is attempted only for this target's
        // own fixture.
        if (fixtureUserData == Box2dUserType.me && ((Player) player).isHost()) {
            captureFlag((Player) player);
        }
    }

    public boolean captureFlag(Player player) {
        // Scoring needs all four conditions. A null player, an inactive one, one without a flag or
        // one on the other team yields false and queues nothing.
        if (player != null && player.isActive() && player.hasFlag() && player.getTeam() == team) {
            EventManager.queueEvent(new FlagCapturedEventData(player.getId(), player.getTeam()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * The team is taken from the spawn point, and the new body is placed at the spawn point's
     * position.
     */
    public FlagTarget(World world, FlagSpawnPoint spawnPoint) {
        team = spawnPoint.getTeam();
        createBody(world);
        setPosition(spawnPoint.getPosition());
    }

    /**
     * Used by copy, which sets the position and layer itself afterwards.
     */
    private FlagTarget(World world, short team) {
        this.team = team;
        createBody(world);
    }

    @Override
    public FlagTarget copy() {
        // The copy gets its own body in the same world as this one.
        FlagTarget f = new FlagTarget(body.getWorld(), team);
        f.setPosition(getPosition());
        f.setLayer(layer);
        return f;
    }

    private void createBody(World world) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(def);
        body.setUserData(this);

        PolygonShape poly = new PolygonShape();
        poly.setAsBox(SIZE/2, SIZE/2);

        Fixture fixture = body.createFixture(poly, 1);
        fixture.setUserData(Box2dUserType.flagTarget);

        Filter filter = new Filter();
        // A positive group index makes Box2D always report contacts between fixtures that share
        // it, whatever their category and mask bits.
        filter.groupIndex = 5;
        fixture.setFilterData(filter);

        // As a sensor the fixture reports overlaps without pushing bodies apart, so players can
        // walk onto the target.
        fixture.setSensor(true);

        // Box2D copies the shape into the fixture, so the shape can be freed once the fixture
        // exists.
        poly.dispose();
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {

    }

    @Override
    public void addToMap(Map map) {

    }

    @Override
    public void removeFromMap(Map map) {

    }

    @Override
    public IEditorSelectable getEditorSelectable() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

}

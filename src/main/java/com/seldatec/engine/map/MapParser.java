/*
 * Builds a Map from an XML map document read through SAX callbacks. startElement picks a parse
 * method from the current element name and the section elements that enclose it, which `tags`
 * records. Each parse method reads the element's attributes through the BaseParser helpers,
 * creates an entity and adds it to the map. The newest entity is kept as the target for the event
 * and animation elements that follow it. Zones collect their vertex children, and joints pair two
 * physic entities that share an id. Call getMap only after parsing has finished, because it checks
 * for the required map tag and attaches the path graph that the PathGraphParser has built.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.seldatec.engine.ai.PathGraphParser;
import com.seldatec.engine.animation.Animation;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.editor.EditorJointSelectable;
import com.seldatec.engine.editor.EditorWall;
import com.seldatec.engine.enemies.EnemyType;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Effector;
import com.seldatec.engine.entities.EmitterEntity;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.EventEntity;
import com.seldatec.engine.entities.EventLogicEntity;
import com.seldatec.engine.entities.EventTimeEntity;
import com.seldatec.engine.entities.FlagSpawnPoint;
import com.seldatec.engine.entities.GradientEntity;
import com.seldatec.engine.entities.GroundSwitchEntity;
import com.seldatec.engine.entities.HealthPowerUp;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.entities.PhysicSpriteSpawnPoint;
import com.seldatec.engine.entities.PlayerSpawnPoint;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.entities.SpriteEntity;
import com.seldatec.engine.entities.WarmthPowerUp;
import com.seldatec.engine.entities.WeaponPowerUp;
import com.seldatec.engine.entities.Zone;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.utils.BaseParser;
import com.seldatec.engine.weapons.WeaponType;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The SAX handler that BaseParser drives, with the parse helpers and `tags` that every method here
 * relies on.
 */
public class MapParser extends BaseParser{
    /**
     * The Map being filled. It is created in the constructor and returned by getMap.
     */
    private Map map;
    /**
     * A zone that has been created but not yet added to the map. The next element end adds it.
     */
    private Zone lastZone;
    private PhysicSpriteEntity lastPhysicSpriteEntity;
    /**
     * Maps a joint id to the physic entity and anchor of its first occurrence. It is never
     * cleared, so ids are matched across the whole document.
     */
    private HashMap<Integer, ObjectMap.Entry<PhysicSpriteEntity, Vector2>> jointList;
    /**
     * The vertex list that the current zone was built with. It stays null until the first zone
     * element, so vertex elements are expected only after a zone.
     */
    private LinkedList<Vector2> tempVertexList;
    /**
     * Together with the following event fields, this says where nested event elements attach, and
     * it is reset whenever a new entity becomes the target.
     */
    private ICustomEventCaller tempEventCaller;
    private ICustomEventReceiver tempEventReceiver;
    private List<CustomEventAction> tempEventList;
    private CustomEventAction tempEventAction;
    /**
     * The entity, and the animation within it, that nested animation, attr and key elements write
     * to.
     */
    private IAnimatable tempAnimatable;
    private Animation tempAnimation;
    /**
     * The name and value type from the last attr element, used to read the key elements that
     * follow it.
     */
    private String tempAnimationAttribute;
    private String tempAnimationType;
    private final PathGraphParser graphParser;
    /**
     * Picks EditorWall over Wall, and is also passed to Map, the SurfaceSet load and the
     * PathGraphParser.
     */
    private boolean editorMode;

    /**
     * Makes an entity the target of the following eventCalls and eventsToReceive children.
     */
    private void setEventCallerOrReceiver(Object callerOrReceiver){
        // Clearing all four fields first keeps an earlier entity's event list and action from
        // receiving the new entity's elements.
        tempEventCaller = null;
        tempEventReceiver = null;
        tempEventList = null;
        tempEventAction = null;
        // Both checks run, so an object that is both a caller and a receiver fills both fields.
        if(callerOrReceiver instanceof ICustomEventCaller)
            tempEventCaller = (ICustomEventCaller) callerOrReceiver;
        if(callerOrReceiver instanceof ICustomEventReceiver)
            tempEventReceiver = (ICustomEventReceiver) callerOrReceiver;
    }

    /**
     * Makes the entity the target of animation elements.
     */
    private void setAnimatable(IAnimatable animatable){
        tempAnimatable = animatable;
        // Clearing tempAnimation stops attr and key elements from reaching the previous entity's
        // animation until a new animation element appears.
        tempAnimation = null;
    }

    MapParser(String filename, Files.FileType filetype, boolean editorMode){
        this.editorMode = editorMode;
        map = new Map(filename, filetype, editorMode);
        jointList = new HashMap<Integer, ObjectMap.Entry<PhysicSpriteEntity, Vector2>>();
        graphParser = new PathGraphParser(editorMode);
        // Registers the root map tag as required, and getMap verifies it through
        // checkForNecessaryTags.
        necessaryTags.add(MapTags.map.toString());
    }

    public Map getMap() throws SAXException{
        // Throws a SAXException if a required tag never appeared. In that case the path graph is
        // not attached.
        checkForNecessaryTags();
        // The graph is built from node and arc elements in the pathGraph section, and it is
        // attached only here, at the end.
        map.setPathGraph(graphParser.getPathGraph());
        return map;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // The base handler is called first, so the attribute helpers and `tags` already reflect
        // this element.
        super.startElement(uri, localName, name, attributes);
        // The map tag and the spriteEntities check below sit outside the else-if chain, so they
        // are tested for every element.
        if(name.equals(MapTags.map.toString()))
            parseMapTag();
        // Section checks use `tags.contains`, so they match any element nested inside that
        // section, not only direct children.
        if(tags.contains(MapTags.spriteEntities.toString()))
            if (name.equals(MapTags.entity.toString()))
                parseSpriteEntities();
        // Only the first matching section in this chain is handled. A physic entity's joint
        // children are parsed here with the entity that came just before them.
        if(tags.contains(MapTags.physicSpriteEntities.toString())){
            if(name.equals(MapTags.entity.toString()))
                parsePhysicSpriteEntities();
            else if(name.equals(MapTags.joint.toString()))
                parseJoints();
        }
        else if(tags.contains(MapTags.walls.toString())){
            if (name.equals(MapTags.wall.toString()))
                parseWallEntity();
        }
        else if(tags.contains(MapTags.spawnpoints.toString())){
            if(name.equals(MapTags.sp.toString())){
                parseSpawnPoint();
            }
            else if (name.equals(MapTags.enemySp.toString())) {
                parseEnemySpawnPoint();
            }
            else if (name.equals(MapTags.playerSp.toString())) {
                parsePlayerSpawnPoint();
            }
            else if (name.equals(MapTags.flagSp.toString())) {
                parseFlagSpawnPoint();
            }
            else if (name.equals(MapTags.physicSpriteSp.toString())) {
                parsePhysicSpriteSpawnPoint();
            }
        }
        else if(tags.contains(MapTags.powerups.toString()) && !name.equals(MapTags.powerups.toString())){
            parsePowerUp(name);
        }
        else if(tags.contains(MapTags.zones.toString())){
            if(name.equals(MapTags.zone.toString()))
                parseZone();
        }
        else if(tags.contains(MapTags.emitterEntities.toString())){
            if(name.equals(MapTags.emitter.toString()))
                parseEmitter();
        }
        else if(tags.contains(MapTags.pathGraph.toString())){
            if(name.equals(MapTags.node.toString())){
                graphParser.parseNode(attributes);
            }
            else if(name.equals(MapTags.arc.toString())){
                graphParser.parseArc(attributes);
            }
        }
        else if(tags.contains(MapTags.eventEntity.toString())){
            if(name.equals(MapTags.logic.toString()) || name.equals(MapTags.time.toString()))
                parseEventEntities(name);
        }
        else if(tags.contains(MapTags.switches.toString())){
            if(name.equals(MapTags.groundSwitch.toString()))
                parseSwitchEntities(name);
        }
        else if(tags.contains(MapTags.cameras.toString())){
            if(name.equals(MapTags.camera.toString()))
                parseCameraEntity(name);
        }
        else if(tags.contains(MapTags.effectors.toString())){
            if(name.equals(MapTags.effector.toString())){
                parseEffector(name);
            }
        }
        else if(tags.contains(MapTags.gradients.toString())){
            if(name.equals(MapTags.gradient.toString())){
                parseGradient(name);
            }
        }
        // This second chain runs whatever the first one did, handling nested elements that attach
        // to the entity set up by an earlier element.
        if(name.equals(MapTags.vertex.toString())){
            tempVertexList.add(parseVector2(MapTags.pos));
        }
        else if(tags.contains(MapTags.eventCalls.toString()) && name.equals(MapTags.event.toString())
                && tempEventCaller != null){
            parseEventCall(attributes, tempEventCaller);
        }
        else if(tags.contains(MapTags.eventsToReceive.toString())){
            if(name.equals(MapTags.event.toString()) && tempEventReceiver != null){
                parseEventToReceive(attributes, tempEventReceiver);
            }
            else if(name.equals(MapTags.action.toString()) && tempEventList != null){
                parseEventActionListItem(attributes, tempEventList);
            }
            else if(name.equals(MapTags.arg.toString()) && tempEventList != null){
                parseEventActionArgument(attributes, tempEventList);
            }
        }
        else if(tags.contains(MapTags.animations.toString())){
            if(name.equals(MapTags.animation.toString()))
                parseAnimation(attributes);
            else if(name.equals(MapTags.attr.toString()))
                parseAnimationAttribute(attributes);
            else if(name.equals(MapTags.key.toString()))
                parseAnimationKey(attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Any element end adds a pending zone. For a zone with vertices, that is the end of its
        // first vertex, and later vertices go into the same tempVertexList that was handed to the
        // Zone constructor.
        if (lastZone != null) {
            lastZone.addToMap(map);
            lastZone = null;
        }
    }

    /**
     * Reads the map name and the two star-time thresholds, then loads the surface set that later
     * entities look up by id.
     */
    private void parseMapTag() throws SAXException {
        String name = parseString(MapTags.name);
        float threeStarsTime = parseFloat(MapTags.threeStarsTime);
        float twoStarsTime = parseFloat(MapTags.twoStarsTime);
        map.setName(name);
        map.setThreeStarsTime(threeStarsTime);
        map.setTwoStarsTime(twoStarsTime);

        // The surface set must load here, before any entity element, because sprite entities read
        // `map.surfaces`.
        String surfaceSetPath = parseString(MapTags.surfaceSet);
        Boolean external = parseBoolean(MapTags.surfacesExternal);
        SurfaceSet surfaces = new SurfaceSet();

        try {
            // surfacesExternal picks external or internal file storage for the surface set path.
            if(external)
                surfaces.setFileType(Files.FileType.External);
            else
                surfaces.setFileType(Files.FileType.Internal);
            surfaces.LoadSurfaces(surfaceSetPath, map, editorMode);
            // This is assigned only after LoadSurfaces returns, so a failed load leaves
            // `map.surfaces` unchanged.
            map.surfaces = surfaces;
        } catch (IOException e) {
            // IO and libGDX errors are wrapped as SAXException, so the SAX parse stops with the
            // original error as the cause.
            throw new SAXException(e);
        } catch (GdxRuntimeException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Creates a sprite entity from its surface id and makes it the target for animation and event
     * children.
     */
    private void parseSpriteEntities(){
        Vector2 position = parseVector2(MapTags.position);
        float rotation = parseFloat(MapTags.rotation);
        int layer = parseInteger(MapTags.layer);
        boolean flipX = parseBoolean(MapTags.flipX);
        boolean flipY = parseBoolean(MapTags.flipY);
        float width = parseFloat(MapTags.width);
        float height = parseFloat(MapTags.height);
        int surfaceId = parseInteger(MapTags.surfaceId);

        SpriteEntity e = new SpriteEntity(map.surfaces.getSurfaceById(surfaceId));
        // An unknown surface id makes the sprite's surface null, and this throws a
        // GdxRuntimeException that ends the parse.
        if(e.getSurface() == null)
            throw new GdxRuntimeException("Surface width ID: " + surfaceId + " is missing.");

        e.setPosition(position);
        e.setRotation(rotation);
        e.setLayer(layer);
        e.setFlipX(flipX);
        e.setFlipY(flipY);
        e.setWidth(width);
        e.setHeight(height);
        e.addToMap(map);

        // For a low-version surface, the stored position is shifted by the surface's
        // lowVersionOffset. For example, a position of (10, 5) with an offset of (1, 1) becomes
        // (9, 4). The width and height are then applied again.
        Surface surface = e.getSurface();
        if(surface.isLowVersion) {
            position.sub(surface.lowVersionOffset);
            e.setPosition(position);
            e.setWidth(width);
            e.setHeight(height);
        }

        setAnimatable(e);
        setEventCallerOrReceiver(e);
    }

    /**
     * Builds a Box2D-backed sprite in the map's world. The later joint elements refer to it
     * through lastPhysicSpriteEntity.
     */
    private void parsePhysicSpriteEntities(){
        Vector2 position = parseVector2(MapTags.position);
        float rotation = parseFloat(MapTags.rotation);
        boolean flipX = parseBoolean(MapTags.flipX);
        boolean flipY = parseBoolean(MapTags.flipY);
        float width = parseFloat(MapTags.width);
        float height = parseFloat(MapTags.height);
        int surfaceId = parseInteger(MapTags.surfaceId);
        int layer = parseInteger(MapTags.layer);
        float friction = parseFloat(MapTags.friction);
        float density = parseFloat(MapTags.density);
        // A density of 0 is replaced by 1.
        if (density == 0)
            density = 1;
        boolean isMovingPlatform = parseBoolean(MapTags.platform);
        BodyDef.BodyType type = null;
        String typeStr = parseString(MapTags.type);
        if(typeStr != "")
            type = BodyDef.BodyType.valueOf(typeStr);
        // Defaults to none when no physicSpriteType is used.
        PhysicSpriteEntity.PhysicSpriteType physicSpriteType = PhysicSpriteEntity.PhysicSpriteType.none;
        typeStr = parseString(MapTags.physicSpriteType);
        if(typeStr != "")
            physicSpriteType = PhysicSpriteEntity.PhysicSpriteType.valueOf(typeStr);

        PhysicSpriteEntity e = new PhysicSpriteEntity(map.getWorld(), map.surfaces.getSurfaceById(surfaceId), friction, density);
        e.setFriction(friction);
        e.setDensity(density);
        e.setRotation(rotation);
        e.setFlipX(flipX);
        e.setFlipY(flipY);
        e.setWidth(width);
        e.setHeight(height);
        // After the size: the position is the corner, and the body's centre is half the size away.
        e.setPosition(position);
        e.setLayer(layer);
        e.setMovingPlatform(isMovingPlatform);
        e.setType(physicSpriteType);

        // The low-version offset is taken off the symmetric position, not the corner position used
        // above, and the size is then applied again.
        Surface surface = e.getSurface();
        if(surface.isLowVersion) {
            Vector2 lowVersionPosition = new Vector2(e.getPositionSymmetric());
            lowVersionPosition.sub(new Vector2(surface.lowVersionOffset));
            e.setPositionSymmetric(lowVersionPosition);
            e.setWidth(width);
            e.setHeight(height);
        }

        // The body type is set only when a type attribute produced one; otherwise the body keeps
        // the type it was created with.
        if(type != null)
            e.getBody().setType(type);
        lastPhysicSpriteEntity = e;
        e.addToMap(map);
        setEventCallerOrReceiver(e);
        setAnimatable(e);
    }

    /**
     * Connects two physic entities whose joint elements carry the same id and joint type name.
     */
    private void parseJoints(){
        Vector2 position = parseVector2(MapTags.pos);
        int id = parseInteger(MapTags.id);
        JointDef.JointType type = JointDef.JointType.valueOf(parseString(MapTags.type));
        // the first occurrence of a joint id remembers its body, the second one connects both bodies
        if(!jointList.containsKey(id)){
            ObjectMap.Entry<PhysicSpriteEntity, Vector2> e = new ObjectMap.Entry<PhysicSpriteEntity, Vector2>();
            e.key = lastPhysicSpriteEntity;
            e.value = position;
            jointList.put(id, e);
        }
        else{
            ObjectMap.Entry<PhysicSpriteEntity, Vector2> entry = jointList.get(id);
            Body bodyA = entry.key.getBody();
            Body bodyB = lastPhysicSpriteEntity.getBody();
            // The new joint object is not stored here. The stored entry stays, so a third element
            // with the same id would join again against the first entity.
            new EditorJointSelectable(type, bodyA, bodyB, entry.value, position);
        }
    }

    /**
     * Creates an edge wall between edgeA and edgeB, as an EditorWall when in editor mode.
     */
    private void parseWallEntity(){
        Vector2 edgeA = parseVector2(MapTags.edgeA);
        Vector2 edgeB = parseVector2(MapTags.edgeB);

        Wall e;
        if(!editorMode)
            e = new Wall(map.getWorld(), edgeA, edgeB);
        else
            e = new EditorWall(map.getWorld(), edgeA, edgeB);
        map.addWall(e);
    }

    /**
     * Handles the generic sp element by dispatching on its type attribute, which is enemy, player
     * or flag. Other values add nothing.
     */
    private void parseSpawnPoint(){
        String type = parseString(MapTags.type);
        if(type.equals("enemy")){
            parseEnemySpawnPoint();
        }
        else if(type.equals("player")){
            parsePlayerSpawnPoint();
        }
        else if(type.equals("flag")){
            parseFlagSpawnPoint();
        }
    }

    /**
     * Creates an enemy spawner with its enemy type, randomness, spawn interval and spawn count. A
     * type name that is not an EnemyType constant makes valueOf throw.
     */
    private void parseEnemySpawnPoint(){
        Vector2 position = parseVector2(MapTags.position);
        String enemyTypeName = parseString(MapTags.enemyType);
        EnemyType type = enemyTypeName == "" ? EnemyType.Zombie : EnemyType.valueOf(enemyTypeName);
        float randomness = parseFloat(MapTags.rand);
        float interval = parseFloat(MapTags.spawnInterval);
        int spawnCount = parseInteger(MapTags.spawnCount);

        EnemySpawnPoint e = new EnemySpawnPoint(position);
        e.setEnemyType(type);
        e.setRandomness(randomness);
        e.setInterval(interval);
        e.setSpawnCount(spawnCount);
        e.addToMap(map);
        setEventCallerOrReceiver(e);
    }

    private void parseFlagSpawnPoint(){
        Vector2 position = parseVector2(MapTags.position);
        // The team is read as a short and passed to the constructor.
        short team = parseShort(MapTags.team);
        FlagSpawnPoint e = new FlagSpawnPoint(position, team);
        e.addToMap(map);
        setEventCallerOrReceiver(e);
    }

    /**
     * Creates a spawner for physic sprites, taking density, friction and a surface looked up
     * through the map's surface set.
     */
    private void parsePhysicSpriteSpawnPoint(){
        Vector2 position = parseVector2(MapTags.position);
        float density = parseFloat(MapTags.density);
        float friction = parseFloat(MapTags.friction);
        int sid = parseInteger(MapTags.surfaceId);

        PhysicSpriteSpawnPoint e = new PhysicSpriteSpawnPoint(map, position);
        e.setDensity(density);
        e.setFriction(friction);
        e.setSurface(map.getSurfaceSet().getSurfaceById(sid));
        e.addToMap(map);
        setEventCallerOrReceiver(e);
    }

    private void parsePlayerSpawnPoint(){
        Vector2 position = parseVector2(MapTags.position);
        // The team text goes through Short.valueOf, so an absent or non-numeric value throws
        // NumberFormatException.
        short team = Short.valueOf(parseString(MapTags.team));

        PlayerSpawnPoint e = new PlayerSpawnPoint(position, team);
        // Unlike most entities, this one is added through map.addSpawnPoint and not addToMap.
        map.addSpawnPoint(e);
        setEventCallerOrReceiver(e);
    }

    /**
     * Starts a polygon zone. Its vertices arrive as later vertex elements, and endElement adds it
     * to the map.
     */
    private void parseZone(){
        // The type attribute must name a ZoneType constant, otherwise valueOf throws
        // IllegalArgumentException.
        Zone.ZoneType type = Zone.ZoneType.valueOf(parseString(MapTags.type));
        tempVertexList = new LinkedList<Vector2>();
        Zone e = new Zone(tempVertexList, type);

        // The trigger type is optional. When it is left out, the zone keeps whatever trigger type
        // its constructor gives it.
        if(parseString(MapTags.triggerType) != ""){
            Zone.ZoneTriggerType tType = Zone.ZoneTriggerType.valueOf(parseString(MapTags.triggerType));
            e.setTriggerType(tType);
        }

        lastZone = e;
        setEventCallerOrReceiver(e);
    }

    /**
     * Creates a particle emitter identified by name, with its layer, loop flag and initial
     * activation.
     */
    private void parseEmitter(){
        Vector2 position = parseVector2(MapTags.position);
        String name = parseString(MapTags.name);
        int layer = parseInteger(MapTags.layer);
        boolean loop = parseBoolean(MapTags.loop);
        boolean isPreActivated = parseBoolean(MapTags.activated);

        EmitterEntity e = new EmitterEntity(position, name);
        e.setLayer(layer);
        e.setPreActivated(isPreActivated);
        e.setLoop(loop);
        e.addToMap(map);

        setAnimatable(e);
        setEventCallerOrReceiver(e);
    }

    /**
     * Creates a camera entity with its position, layer, active flag and zoom.
     */
    private void parseCameraEntity(String name){
        Vector2 position = parseVector2(MapTags.position);
        int layer = parseInteger(MapTags.layer);
        boolean active = parseBoolean(MapTags.activated);
        float zoom = parseFloat(MapTags.zoom);
        // pause defaults to true and is read only when the attribute is present, so an absent
        // attribute still pauses the controller.
        boolean pause = true;
        if(attributes.getValue(MapTags.pause.toString()) != null)
            pause = parseBoolean(MapTags.pause);


        CameraEntity e = new CameraEntity(position);
        e.setLayer(layer);
        e.setActive(active);
        e.setZoom(zoom);
        e.setPauseController(pause);
        e.addToMap(map);

        setAnimatable(e);
        setEventCallerOrReceiver(e);
    }

    /**
     * Creates a physics effector in the map's world with its shape, falloff, effect and geometry.
     */
    private void parseEffector(String name){
        Vector2 position = parseVector2(MapTags.position);
        int layer = parseInteger(MapTags.layer);
        boolean active = parseBoolean(MapTags.activated);
        // shape, decrease and type must each name a constant of their enum, otherwise valueOf
        // throws IllegalArgumentException.
        Effector.EffectorShape shape = Effector.EffectorShape.valueOf(parseString(MapTags.shape));
        Effector.EffectorDecrease decrease = Effector.EffectorDecrease.valueOf(parseString(MapTags.decrease));
        Effector.Effect effect = Effector.Effect.valueOf(parseString(MapTags.type));
        float strength = parseFloat(MapTags.strength);
        float radius = parseFloat(MapTags.radius);
        float width = parseFloat(MapTags.width);
        float height = parseFloat(MapTags.height);
        float rotation = parseFloat(MapTags.rotation);

        Effector e = new Effector(map.getWorld());
        e.setLayer(layer);
        e.setPosition(position);
        e.setPreActivated(active);
        e.setEffect(effect);
        e.setShape(shape);
        e.setDecrease(decrease);
        e.setStrength(strength);
        e.setHeight(height);
        e.setWidth(width);
        e.setRotation(rotation);
        e.setRadius(radius);
        e.addToMap(map);

        setEventCallerOrReceiver(e);
    }

    /**
     * The power-up kind comes from the element name. Weapon reads a WeaponType, health reads an
     * amount, and warmth reads an amount plus a style string taken from the type attribute.
     */
    private void parsePowerUp(String name){
        Vector2 position = parseVector2(MapTags.position);
        // respawnTime goes through Float.valueOf, so a missing or non-numeric value throws
        // NumberFormatException.
        float respawnTime = Float.valueOf(parseString(MapTags.respawnTime));
        PowerUp e = null;
        if(name.equals(MapTags.weapon.toString())){
            WeaponType type = WeaponType.valueOf(parseString(MapTags.type));
            e = new WeaponPowerUp(map.getWorld(), type, position);
        }
        else if(name.equals(MapTags.health.toString())){
            int health = parseInteger(MapTags.health);
            e = new HealthPowerUp(map.getWorld(), position, health);
        }
        else if(name.equals(MapTags.warmth.toString())){
            int warmth = parseInteger(MapTags.warmth);
            String style = parseString(MapTags.type);
            e = new WarmthPowerUp(map.getWorld(), position, warmth, style);
        }
        e.setRespawnTime(respawnTime);
        e.addToMap(map);
    }

    /**
     * Creates a ground switch with its rotation, permanent flag and initial activation, and makes
     * it the event target.
     */
    private void parseSwitchEntities(String name){
        Vector2 position = parseVector2(MapTags.position);
        float rotation = parseFloat(MapTags.rotation);
        boolean permanent = parseBoolean(MapTags.permanent);
        boolean isPreActivated = parseBoolean(MapTags.activated);

        GroundSwitchEntity e = new GroundSwitchEntity(map.getWorld(), position);
        e.setRotation(rotation);
        e.addToMap(map);
        e.setPermanent(permanent);
        e.setPreActivated(isPreActivated);

        setEventCallerOrReceiver(e);
    }

    /**
     * Creates a colour gradient rectangle with two RGB colours.
     */
    private void parseGradient(String name){
        Vector2 position = parseVector2(MapTags.position);
        int layer = parseInteger(MapTags.layer);
        float width = parseFloat(MapTags.width);
        float height = parseFloat(MapTags.height);
        float r1 = parseFloat(MapTags.color1R);
        float g1 = parseFloat(MapTags.color1G);
        float b1 = parseFloat(MapTags.color1B);
        float r2 = parseFloat(MapTags.color2R);
        float g2 = parseFloat(MapTags.color2G);
        float b2 = parseFloat(MapTags.color2B);
        // libGDX Color takes float components, normally from 0 to 1. Both colours are given an
        // alpha of 0.
        GradientEntity e = new GradientEntity(position, width, height, new Color(r1,g1,b1,0), new Color(r2,g2,b2,0));
        e.setLayer(layer);
        e.addToMap(map);
    }

    /**
     * A logic element creates an EventLogicEntity and a time element creates an EventTimeEntity.
     * Other names add nothing and leave the event target unchanged.
     */
    private void parseEventEntities(String name){
        Vector2 position = parseVector2(MapTags.position);
        EventEntity e = null;
        if(name.equals(MapTags.logic.toString())){
            e = new EventLogicEntity(map, position);
        }
        else if(name.equals(MapTags.time.toString())){
            e = new EventTimeEntity(map, position);
        }

        if(e != null){
            e.addToMap(map);
            setEventCallerOrReceiver(e);
        }
    }

    /**
     * Records that the caller, on an event of this type, raises the named event. Entries are keyed
     * by the event type.
     */
    private void parseEventCall(Attributes attributes, ICustomEventCaller caller){
        String eventType = parseString(MapTags.type);
        String eventName = parseString(MapTags.name);

        caller.getEventCalls().put(eventType, eventName);
    }

    /**
     * Chooses or creates the action list for the named event on the receiver, then makes it the
     * list for the following action elements.
     */
    private void parseEventToReceive(Attributes attributes, ICustomEventReceiver receiver){
        String eventName = parseString(MapTags.name);

        HashMap<String, List<CustomEventAction>> receiveList = receiver.getReceiveList();

        boolean eventExists = false;
        // This scan matches a containsKey lookup. Repeated event elements with the same name reuse
        // one list, so their actions append in document order.
        for (String name : receiveList.keySet()) {
            if(name.equals(eventName)) {
                eventExists = true;
                break;
            }
        }

        if(!eventExists)
            receiveList.put(eventName, new LinkedList<CustomEventAction>());
        // This is the list object held in the receiver's map, so actions added through
        // tempEventList land directly in the receiver.
        tempEventList = receiveList.get(eventName);
    }

    /**
     * Appends a named action to the current event's list and keeps it so that following arg
     * elements can fill its arguments.
     */
    private void parseEventActionListItem(Attributes attributes, List<CustomEventAction> tempEventList){
        String actionName = parseString(MapTags.name);

        CustomEventAction action = new CustomEventAction();
        action.name = actionName;

        tempEventList.add(action);
        tempEventAction = action;
    }
    /**
     * Adds a key/value argument to the most recent action. An arg with no action before it is
     * ignored.
     */
    private void parseEventActionArgument(Attributes attributes, List<CustomEventAction> tempEventList){
        if(tempEventAction != null){
            String key = parseString(MapTags.key);
            String val = parseString(MapTags.val);

            tempEventAction.arguments.put(key, val);
        }
    }

    /**
     * Adds a named animation to the current animatable. Each one also becomes the animation to
     * play, so the last animation element parsed for an entity is the last passed to
     * setAnimationToPlay.
     */
    private void parseAnimation(Attributes attributes){
        if(tempAnimatable != null) {
            String name = parseString(MapTags.name);
            float freq = parseFloat(MapTags.freq);
            int previewFrames = parseInteger(MapTags.previewFrames);
            boolean loop = parseBoolean(MapTags.loop);
            tempAnimation = new Animation(name);
            tempAnimation.setFrequency(freq);
            tempAnimation.setLoop(loop);
            tempAnimation.setPreviewFrames(previewFrames);

            tempAnimatable.getAnimationModule().addAnimation(tempAnimation);
            tempAnimatable.getAnimationModule().setAnimationToPlay(tempAnimation);
        }
    }

    /**
     * Remembers which attribute the following key elements animate and how their values are read.
     */
    private void parseAnimationAttribute(Attributes attributes) {
        if(tempAnimation != null) {
            tempAnimationAttribute = parseString(MapTags.name);
            tempAnimationType = parseString(MapTags.type);
        }
    }

    /**
     * Adds one keyframe at the given frame to the remembered attribute. It expects an attr element
     * to have set tempAnimationType first.
     */
    private void parseAnimationKey(Attributes attributes){
        if(tempAnimation != null) {
            int frame = parseInteger(MapTags.frame);
            // vec2 keys read a position plus the t1 and t2 vectors. fl and discrete keys both read
            // a single float val through the same overload, and any other type adds nothing.
            if (tempAnimationType.equals(MapTags.vec2.toString())){
                Vector2 position = parseVector2(MapTags.pos);
                Vector2 t1 = parseVector2(MapTags.t1);
                Vector2 t2 = parseVector2(MapTags.t2);
                tempAnimatable.getAnimationModule().addAnimationState(tempAnimationAttribute, frame, position, t1, t2);
            }
            else if(tempAnimationType.equals(MapTags.fl.toString())){
                float value = parseFloat(MapTags.val);
                tempAnimatable.getAnimationModule().addAnimationState(tempAnimationAttribute, frame, value);
            }
            else if(tempAnimationType.equals(MapTags.discrete.toString())){
                float value = parseFloat(MapTags.val);
                tempAnimatable.getAnimationModule().addAnimationState(tempAnimationAttribute, frame, value);
            }
        }
    }
}

/*
 * Marks a map point that, when it receives a start event, runs a timed process which spawns a set
 * number of enemies of one type and reports progress through custom events. customEventReceived
 * creates a SpawnProcess and queues it in a NewProcessEventData. The process's onUpdate counts
 * down a timer and queues a SpawnEnemyEventData for each spawn, while spawnEnemy builds the enemy
 * object for the point's current type. Dead enemies report back through enemyDiesCallback into the
 * current process. The inherited activated flag and currentProcess keep a run alive until all
 * spawning is done and every spawned enemy has died.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.enemies.BigSnowballInuit;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.enemies.EnemyType;
import com.seldatec.engine.enemies.Inuit;
import com.seldatec.engine.enemies.SimpleSoldier;
import com.seldatec.engine.enemies.Wolf;
import com.seldatec.engine.enemies.Zombie;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.events.NewProcessEventData;
import com.seldatec.engine.events.SpawnEnemyEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.EnumUtils;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IntegerAttributeListener;

import java.util.HashMap;
import java.util.List;

public class EnemySpawnPoint extends SpawnPoint implements ICustomEventReceiver, ICustomEventCaller {

    protected EnemyType enemytype;
    /**
     * Number of enemies spawned per run; read once when the process initializes.
     */
    protected int spawnCount;
    protected float randomness;
    /**
     * Seconds between spawns after the first one; used to reload the process timer.
     */
    protected float spawnInterval;
    /**
     * Set when a start is accepted and cleared by allEnemiesDead; lets death callbacks reach the
     * running process and lets the process tell whether it is still current.
     */
    private SpawnProcess currentProcess;

    public EnemySpawnPoint(Vector2 position) {
        this(position, EnemyType.Zombie);

    }

    public EnemySpawnPoint(Vector2 position, EnemyType type) {
        super(position, 2, 3);
        this.enemytype = type;
        this.callerReceiver = new CustomEventCallerAndReceiver(this);

    }


    @Override
    public SpawnPoint copy() {
        // The copy gets a fresh callerReceiver from the constructor, so configured event calls and
        // receivers are not carried over.
        EnemySpawnPoint spawnPoint = new EnemySpawnPoint(this.position, this.enemytype);
        spawnPoint.setLayer(this.layer);
        spawnPoint.setInterval(this.spawnInterval);
        spawnPoint.setRandomness(this.randomness);
        spawnPoint.setSpawnCount(this.spawnCount);
        return spawnPoint;

    }

    public void setRandomness(float value) {
        this.randomness = value;
    }

    public float getRandomness() {
        return this.randomness;
    }

    public void setInterval(float value) {
        this.spawnInterval = value;
    }

    public float getInterval() {
        return this.spawnInterval;
    }

    public void setSpawnCount(int value) {
        this.spawnCount = value;
    }

    public int getSpawnCount() {
        return this.spawnCount;
    }

    public void setEnemyType(EnemyType enemytype) {
        this.enemytype = enemytype;
    }

    public EnemyType getEnemyType() {
        return this.enemytype;
    }

    public static enum EnemySpawnPointAction {
        start,
    }

    public static enum EnemySpawnPointEventType {
        onStart, onFinish, onAllEnemiesDead
    }

    @Override
    public HashMap<String, String> getEventCalls() {

        return callerReceiver.getEventCalls();
    }

    @Override
    public HashMap<String, List<CustomEventAction>> getReceiveList() {

        return callerReceiver.getReceiveList();
    }

    @Override
    public String[] getActions() {
        return EnumUtils.enumNameToStringArray(EnemySpawnPointAction.values());
    }

    @Override
    public String[] getPossibleEvents() {

        return EnumUtils.enumNameToStringArray(EnemySpawnPointEventType.values());
    }

    @Override
    public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {

        return null;
    }

    public Enemy spawnEnemy(Map map, ProcessManager processManager) {
        // Monster builds a Zombie; a type not listed falls to default and returns null, so callers
        // must handle a null enemy.
        Enemy e = null;
        switch (enemytype) {
            case Zombie:
                e = new Zombie(map, this, processManager);
                break;
            case Monster:
                e = new Zombie(map, this, processManager);
                break;
            case Wolf:
                e = new Wolf(map, this, processManager);
                break;
            case SimpleSoldier:
                e = new SimpleSoldier(map, this, processManager);
                break;
            case Inuit:
                e = new Inuit(map, this, processManager);
                break;
            case BigSnowballInuit:
                e = new BigSnowballInuit(map, this, processManager);
                break;
            default:
                break;

        }

        return e;

    }

    @Override
    public void dispose() {
        callerReceiver.dispose();
    }

    /**
     * Ignored when no run is in progress, for example for deaths reported after allEnemiesDead
     * cleared currentProcess.
     */
    public void enemyDiesCallback() {
        if (currentProcess != null)
            currentProcess.enemyDied();
    }


    @Override
    public void customEventReceived(CustomEventAction action) {
        // valueOf throws IllegalArgumentException for any action name other than "start".
        EnemySpawnPointAction a = EnemySpawnPointAction.valueOf(action.name);

        switch (a) {
            case start:
                // A start during an active run is ignored. activated is set only when the process
                // initializes and cleared once all spawns are issued and none is alive. The process is not run
                // here but handed on in a NewProcessEventData.
                if (!activated) {
                    this.currentProcess = new SpawnProcess(this);
                    EventManager.queueEvent(new NewProcessEventData(this.currentProcess));

                }
                break;
            default:
                break;
        }

    }

    public class SpawnProcess extends com.seldatec.engine.process.Process {
        private int count;
        private float timer;
        /**
         * Counts enemies spawned and not yet reported dead in this run.
         */
        private int activeEnemies = 0;
        private EnemySpawnPoint spawnPoint;

        public SpawnProcess(EnemySpawnPoint spawnPoint) {
            this.spawnPoint = spawnPoint;
        }

        @Override
        public void onInitialize() {
            activated = true;
            // The first spawn comes after 0.1 seconds rather than a full interval.
            this.timer = 0.1f;
            // spawnCount is copied here, so editing it during a run does not change that run.
            this.count = spawnCount;
            this.activeEnemies = 0;
            callerReceiver.fireEvent(EnemySpawnPointEventType.onStart);
        }

        public void enemyDied() {
            activeEnemies--;
            // Example: spawnCount 2, both spawned so count is 0 and activeEnemies 2; the first
            // death leaves 1, and the second reaches 0 and ends the run.
            if (activeEnemies == 0 && count == 0) {
                allEnemiesDead();
            }

        }

        /**
         * Clearing activated lets the next start event begin a new run, and clearing
         * currentProcess stops later death callbacks from reaching this process.
         */
        private void allEnemiesDead() {
            activated = false;
            currentProcess = null;
            callerReceiver.fireEvent(EnemySpawnPointEventType.onAllEnemiesDead);
        }

        @Override
        public void onUpdate(float deltaTime) {
            super.onUpdate(deltaTime);
            timer -= deltaTime;
            if (timer <= 0 && count > 0) {
                // Example with interval 2: spawns happen about 0.1, 2.1 and 4.1 seconds after the
                // process starts, with the timer reloaded before each countdown.
                timer = spawnInterval;
                activeEnemies++;
                EventManager.queueEvent(new SpawnEnemyEventData(spawnPoint));
                count--;
            } else if (count == 0) {
                callerReceiver.fireEvent(EnemySpawnPointEventType.onFinish);
                this.kill();
                // When every spawned enemy is already dead, no later enemyDied call would end the
                // run, so it ends here; checking currentProcess prevents a second onAllEnemiesDead
                // after enemyDied already ended it.
                if (activeEnemies == 0 && currentProcess == this) {
                    allEnemiesDead();
                }
            }
        }

    }

    @Override
    public boolean isVisible() {
        // Reports invisible even though draw renders the marker sprite.
        return false;
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        Vector2 pos = super.getPosition();
        // Draws the marker centred on the position using the width and height kept by SpawnPoint.
        batch.draw(Assets.spawnPoint, pos.x - width / 2, pos.y - height / 2, width, height);

    }

    @Override
    public void createAttributesUI(IEditorAttributesUICreator ui) {
        ui.setEntity(this);
        ui.setTitle("EnemySpawnPoint");

        super.createAttributesUI(ui);

        ui.addTextField("randomness", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setRandomness(value);

            }

            @Override
            public float getFloat() {
                return getRandomness();
            }
        });

        ui.addTextField("interval", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setInterval(value);

            }

            @Override
            public float getFloat() {
                return getInterval();
            }
        });

        ui.addTextField("spawnCount", new IntegerAttributeListener() {
            @Override
            public void setInteger(int value) {
                setSpawnCount(value);
            }

            @Override
            public int getInteger() {
                return getSpawnCount();
            }
        });

        ui.addSelectBox("enemyType", EnemyType.values(), new AttributeListener() {
            @Override
            public void setValue(String value) {
                // The select box offers EnemyType.values(), so valueOf receives one of those
                // constant names.
                setEnemyType(EnemyType.valueOf(value));

            }

            @Override
            public String getValue() {
                return getEnemyType().toString();
            }
        });

    }


}

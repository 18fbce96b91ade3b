/*
 * Lets the player browse map files one at a time and pick one. scanMaps lists the files in the map
 * folder into maps, and currentMapIndex selects the entry that changeMap loads into currentMap and
 * hands to the renderer; each arrow step disposes the previous map before loading the next.
 * Pressing select builds MapSelectedEventData from the loaded map, passes it to the optional
 * listener, queues it on the EventManager and leaves the screen. Subclasses can use the protected
 * constructor, which skips scanning, and then supply their own list and file type.
 */
package com.seldatec.nanuk.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.common.Translate;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.MapSelectedEventData;
import com.seldatec.engine.map.ChooseLevelMapRenderer;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.map.MapCreator;
import com.seldatec.engine.screenManager.ImageScreenButton;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.screenManager.ScreenTitle;
import com.seldatec.engine.screenManager.SymbolScreenButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ChooseLevelScreen extends NanukScreen {
    public void setListener(MapSelectionListener listener) {
        this.listener = listener;
    }

    public interface MapSelectionListener {
        void mapSelected(MapSelectedEventData data);
    }

    private static final String SELECT_BTN_NAME = Translate.select;

    private static final String TITLE = Translate.level;

    private static final String MAPFOLDER="data/maps/";
    protected ChooseLevelMapRenderer renderer;

    protected Map currentMap;
    protected int currentMapIndex;
    protected List<String> maps;
    protected Files.FileType fileType;

    protected MapSelectionListener listener;
    private Vector3 touchPoint;

    private ScreenButton backButton;
    private ScreenButton nextMapButton;
    private ScreenButton lastMapButton;
    private ScreenButton selectButton;
    private ScreenTitle title;

    /**
     * Builds only the UI, so maps stays null; the caller must run scanMaps before setCurrentMap,
     * changeMap or draw, since all of them read maps. The flag itself is not read.
     */
    protected ChooseLevelScreen(boolean not) {
        initUI();
    }

    public ChooseLevelScreen() {
        initUI();
        scanMaps();
    }

    /**
     * this() has already loaded index 0. If initialMap matches, changeMap disposes that map and
     * loads the chosen one; if it does not match, index 0 is loaded a second time.
     */
    public ChooseLevelScreen(String initialMap) {
        this();
        setCurrentMap(initialMap);
        changeMap();
    }

    /**
     * Compares against the folder prefix plus each stored name, so callers must pass the full path
     * (e.g. "data/maps/" followed by the name). The first match wins. On null or no match it
     * returns false and leaves currentMapIndex unchanged.
     */
    public boolean setCurrentMap(String initialMap) {
        if (initialMap != null) {
            int i = 0;
            for (String map : maps) {
                if (initialMap.equals(MAPFOLDER + map)) {
                    currentMapIndex = i;
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    protected void initUI() {
        touchPoint = new Vector3();
        transitionOnTime = 0.7f;
        transitionOffTime = 0.5f;

        // The renderer starts without a map; changeMap gives it one.
        renderer = new ChooseLevelMapRenderer(null);

        title = new ScreenTitle(TITLE);

        float height = ScreenManager.getCamera().viewportHeight;
        float width = ScreenManager.getCamera().viewportWidth;

        backButton = new SymbolScreenButton(Assets.getTextureRegion("backSymbol"),
                Assets.getTextureRegion("quadraticButton"), 0, 0);
        nextMapButton = new SymbolScreenButton(Assets.getTextureRegion("arrowRightSymbol"),
                Assets.getTextureRegion("quadraticButton"), 0, 0);
        lastMapButton = new SymbolScreenButton(Assets.getTextureRegion("arrowLeftSymbol"),
                Assets.getTextureRegion("quadraticButton"), 0, 0);

        selectButton = new ImageScreenButton(Assets.getTextureRegion("startButtonBackground"),
                SELECT_BTN_NAME, 0, 0);

        // Every button was built at (0,0); its real position comes from these slot assignments and
        // the layout pass that follows.
        setButtonTopLeft(backButton);
        setButtonBottomLeft(lastMapButton);
        setButtonBottomRight(nextMapButton);
        setButtonBottomMiddle(selectButton);

        arrangeButtons();
    }

    protected void scanMaps() {
        maps = new ArrayList<String>();
        currentMapIndex = 0;

        // The same file type is later passed to MapCreator in loadMap, so listing and loading
        // resolve paths in the same place.
        fileType = Files.FileType.External;
        FileHandle MapDir = Gdx.files.getFileHandle(MAPFOLDER, fileType);
        FileHandle[] files = MapDir.list();

        // Subfolders are skipped and names are stored without the folder prefix, which
        // getCurrentMapPath adds back. The list keeps the order in which the directory listing
        // returns the files.
        for (FileHandle f : files) {
            if (!f.isDirectory()) {
                maps.add(f.name());
            }
        }
        // Loads entry 0 when at least one file was found; with an empty folder nothing is loaded.
        changeMap();
    }

    /**
     * Needs a non-empty list and an index inside it.
     */
    private String getCurrentMapPath() {
        return MAPFOLDER + maps.get(currentMapIndex);
    }

    @Override
    public void unload() {
        // Fields are nulled after disposal, so a second call does nothing.
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        if (currentMap != null) {
            currentMap.dispose();
            currentMap = null;
        }
    }

    @Override
    public void handleInput(float deltaTime, Camera guiCam) {
        // Only a fresh touch counts. unproject turns window pixels into GUI camera coordinates,
        // and the else-if chain lets one touch trigger at most one button.
        if (Gdx.input.justTouched()) {

            guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (selectButton.isTouched(touchPoint)) {
                // Select is ignored while no map is loaded, e.g. when the folder was empty or
                // loadMap returned null.
                if (currentMap != null) {
                    MapSelectedEventData data = new MapSelectedEventData(currentMap.getName(), currentMap.getPath(),
                            currentMap.getFileType());
                    if (listener != null) {
                        listener.mapSelected(data);
                    }
                    EventManager.queueEvent(data);
                    exitScreen();
                }
            } else if (backButton.isTouched(touchPoint)) {
                exitScreen();
            } else if (nextMapButton.isTouched(touchPoint)) {
                // The bounds checks are needed because a touch is tested even on an arrow that
                // draw hides. With 3 maps at index 2, next is ignored; at index 0, previous is
                // ignored.
                if (currentMapIndex + 1 < maps.size()) {
                    currentMapIndex++;
                    changeMap();
                }
            } else if (lastMapButton.isTouched(touchPoint)) {
                if (currentMapIndex > 0) {
                    currentMapIndex--;
                    changeMap();
                }
            }
        }
    }

    /**
     * An empty list leaves everything as it was. The old map is disposed before the new one loads,
     * so only one map is held at a time. A failed load passes null to the renderer.
     */
    protected void changeMap() {
        if (maps.size() > 0) {
            if (currentMap != null) {
                currentMap.dispose();
                currentMap = null;
            }
            currentMap = loadMap(getCurrentMapPath());
            renderer.changeMap(currentMap);
        }
    }

    /**
     * Each of the three failure types is logged and turned into a null result instead of being
     * thrown.
     */
    protected Map loadMap(String path) {

        try {
            return MapCreator.LoadMap(path, fileType, true);
        } catch (IOException e) {
            Gdx.app.log("tw", "error", e);
        } catch (SAXException e) {
            Gdx.app.log("tw", "error", e);
        } catch (GdxRuntimeException e) {
            Gdx.app.log("tw", "error", e);
        }
        return null;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ScreenBackground.resize();
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime, Camera cam) {
        // _tween drives the slide-in and slide-out of the title and buttons. The renderer gets its
        // own transition value computed with (1, 2).
        float _tween = calculateSmoothTransition(256, 512);
        BitmapFont menuFontDarkGray = Assets.menuFontDarkGray;

        batch.begin();
        ScreenBackground.draw(batch);
        batch.end();

        renderer.draw(deltaTime, calculateSmoothTransition(1, 2));

        batch.begin();
        // Centres the file name: x = width/2 - textWidth/2, so an 800-wide view and 200-wide text
        // give 300. y sits 35 units plus the text height below the top and moves up by |tween|
        // during transitions.
        if (!maps.isEmpty()) {
            String string = maps.get(currentMapIndex);

            Assets.menuFontDarkGray.draw(batch, string,
                    cam.viewportWidth / 2 - new GlyphLayout(menuFontDarkGray, string).width / 2, cam.viewportHeight
                            - new GlyphLayout(menuFontDarkGray, string).height - 35 + Math.abs(_tween));
        }
        title.draw(batch, _tween);
        backButton.draw(batch, Math.abs(_tween), true);
        // Each arrow is drawn only when a move in its direction is possible. The left arrow slides
        // with a negative offset, the right arrow with a positive one.
        if (currentMapIndex > 0) {
            lastMapButton.draw(batch, -Math.abs(_tween));
        }
        if (currentMapIndex < maps.size() - 1) {
            nextMapButton.draw(batch, Math.abs(_tween));
        }
        selectButton.draw(batch, -Math.abs(_tween), true);

        batch.end();
    }

}

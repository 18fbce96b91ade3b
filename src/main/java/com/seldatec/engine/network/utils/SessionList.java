/*
 * Shows discovered servers as a list of touchable buttons and turns a touch into a connect
 * request. Construction registers for serverFound events, and each such event adds a button
 * labelled with the server's host address, then reorders the list. update tests the touch point
 * against every button and queues a ConnectToServerEventData carrying the touched button's
 * address. dispose unregisters the listener.
 */
package com.seldatec.engine.network.utils;

import com.badlogic.gdx.math.Vector3;
import com.seldatec.engine.events.ConnectToServerEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.events.ServerFoundEventData;
import com.seldatec.engine.screenManager.ScreenButton;
import com.seldatec.engine.screenManager.ScreenButtonList;

import java.net.InetAddress;

public class SessionList extends ScreenButtonList implements IEventListener {
    /**
     * Keeps the server address with its button so that a touch can be turned back into a
     * connection target.
     */
    private class SessionScreenButton extends ScreenButton {
        public final InetAddress address;
        public SessionScreenButton(String text, float x, float y, InetAddress address) { super(text, x, y); this.address = address; }
    }

    public SessionList() {
        addEvents();
    }

    public void update(Vector3 touchpoint) {
        for (ScreenButton btn : buttons) {
            // The instanceof check skips buttons that carry no address, and if several buttons
            // contain the point, each queues its own connect event.
            if (btn.isTouched(touchpoint) && btn instanceof SessionScreenButton) {
                SessionScreenButton btBtn = (SessionScreenButton) btn;
                EventManager.queueEvent(new ConnectToServerEventData(btBtn.address));
            }
        }
    }

    protected ScreenButton add(InetAddress address) {
        // A server reported twice gets a second button, since nothing here checks the list for an
        // existing address.
        ScreenButton button = new SessionScreenButton(address.getHostAddress(), 0, 0, address);
        buttons.add(button);
        order();
        return button;
    }

    @Override
    public boolean handleEvent(IEventData data) {
        switch (data.getType()) {
            case serverFound:
                ServerFoundEventData d = (ServerFoundEventData) data;
                add(d.address);
                break;
            default:
                break;
        }
        return false;
    }

    private void addEvents() {
        EventManager.addListener(this, EventType.serverFound);
    }

    private void removeEvents() {
        EventManager.removeListener(this, EventType.serverFound);
    }

    public void dispose() {
        removeEvents();
    }
}

package com.seldatec.engine.events;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.seldatec.engine.utils.IActorAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * This interface is only used in the editor for custom Event messages
 *
 */
public interface ICustomEventReceiver {
    
    
    /**
     * Called when a class receives an action it can handle.
     * 
     * @param action The Action itself with a given triggerer 
     */
    public void customEventReceived(CustomEventAction action);
    
    /**
     * Returns the manages actions this class can handle.
     * @return java array from all actions in string.
     */
    public String[] getActions();
    
    /**
     * This method is used in the CustomEventAction class.
     * @return The received actions, grouped by name.
     */
    public HashMap<String, List<CustomEventAction>> getReceiveList();
    
    /**
     * This class can be instantiated to allow customEvents (EventRelation) to add there
     *
     */
    public class CustomEventArgumentUI{

        /**
         * Should not be null!
         */
        public Table table;

        /**
         * Should have the same keys as the table
         */
        public HashMap<String, IActorAdapter> argumentActorAdapterMap;

        /**
         * Both members start empty, so getArgumentUI implementations only add rows to table and
         * matching entries to argumentActorAdapterMap. The map's keys are meant to match the
         * table's rows. super() only runs Object's constructor.
         */
        public CustomEventArgumentUI() {
          super();
          table = new Table();
          argumentActorAdapterMap = new HashMap<String, IActorAdapter>();
        }

    }
    
    /**
     * Returns an Actor + its Adapter for the argument MAP.
     * Can return null, in this case there are no new options for the argument.
     * @param actionName
     * @param skin It requires the skin itself, otherwise this will come up with errors!!!
     * @return A new table with the arguments.
     */
    public CustomEventArgumentUI getArgumentUI(String actionName, Skin skin);
    
}

/*
 * Callback surface a selectable fills in from createAttributesUI, describing its editable
 * attributes as titled text fields, check boxes and select boxes, each bound to a listener.
 */
package com.seldatec.engine.editor;

import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.utils.AttributeListener;

public interface IEditorAttributesUICreator {
	void setTitle(String title);
	void setEntity(Entity entity);
	void addTextField(String title, AttributeListener listener);
	void addCheckBox(String title, AttributeListener listener);
	void addSelectBox(String title, Object[] objects, AttributeListener listener);

}

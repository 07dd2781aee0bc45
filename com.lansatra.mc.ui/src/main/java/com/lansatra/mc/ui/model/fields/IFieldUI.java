package com.lansatra.mc.ui.model.fields;

/**
 * A column as a column editing dialog shows it: name, description, visibility, size and sort
 * order.
 */
public interface IFieldUI {
	String getName();

	String getDescription();

	boolean isVisible();

	void setVisible(boolean visible);

	int getMinWidth();

	void setMinWidth(int minWidth);

	int getWidthWeight();

	void setWidthWeight(int widthWeight);

	/**
	 * @return true if the user may hide the column
	 */
	boolean isModifiable();

	boolean getSortOrderAscending();

	void setSortOrder(boolean ascending);
}

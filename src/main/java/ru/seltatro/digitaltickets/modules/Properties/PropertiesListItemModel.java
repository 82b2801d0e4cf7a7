/*
 * Holds one properties row: a title, an optional label that stays null with the two-argument
 * constructor, and an operation id.
 */
package ru.seltatro.digitaltickets.modules.Properties;

public class PropertiesListItemModel
{
    public String title;
    public String label;
    public int operationId;

    public PropertiesListItemModel(String title, int operationId)
    {
        this.title = title;
        this.operationId = operationId;
    }

    public PropertiesListItemModel(String title, String label, int operationId)
    {
        this.title = title;
        this.label = label;
        this.operationId = operationId;
    }

}

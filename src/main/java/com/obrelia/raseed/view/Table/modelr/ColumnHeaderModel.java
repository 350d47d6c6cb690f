package com.obrelia.raseed.view.Table.modelr;

/**
 * The header of one table column: its id and the title shown above it.
 */
public class ColumnHeaderModel {

    private final String id;
    private final String title;

    public ColumnHeaderModel(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
